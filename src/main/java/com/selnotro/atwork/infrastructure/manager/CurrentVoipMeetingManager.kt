package com.selnotro.atwork.infrastructure.manager

import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.support.VoipSdkType

/** The call or meeting this device takes part in, from joining until it ends. */
object CurrentVoipMeetingManager {

    @Volatile
    var currentVoipMeeting: CurrentVoipMeeting? = null
        private set

    var curVoipSdkType: VoipSdkType? = null
        private set

    /** True once the conference is joined, until it ends. */
    @Volatile
    private var inMeeting = false

    /** The meeting on the meeting server that carries the call. */
    @Volatile
    var workplusVoipMeetingId: String? = null

    /** The call's state, as its strategy changes it; null before any call. */
    @Volatile
    var callState: CallState? = null

    /** Voice, or video when the call starts with the camera on. */
    val voipType: VoipType
        get() = if (currentVoipMeeting?.closeVideo == true) VoipType.VOICE else VoipType.VIDEO

    /** Who started the call. */
    val invitor: String?
        get() = currentVoipMeeting?.callParams?.inviter

    fun setCurVoipSdkType(type: VoipSdkType) {
        curVoipSdkType = type
    }

    fun setCurrentVoipMeeting(meeting: CurrentVoipMeeting) {
        currentVoipMeeting = meeting
    }

    /** The meeting of this number is the one being joined (what was set for it before stays). */
    fun setCurrentVoipMeeting(meetingNo: String) {
        val meeting = currentVoipMeeting?.takeIf { it.meetingNo == null || it.meetingNo == meetingNo } ?: CurrentVoipMeeting()
        meeting.meetingNo = meetingNo
        currentVoipMeeting = meeting
    }

    fun setInMeeting(meetingNo: String) {
        setCurrentVoipMeeting(meetingNo)
        inMeeting = true
    }

    fun isVoipHandlingCall(): Boolean = inMeeting

    fun getConferenceId(): String? = currentVoipMeeting?.meetingNo

    fun clear() {
        inMeeting = false
        currentVoipMeeting = null
    }
}
