/*
 * Starts a voice or video call as an immediate meeting on the meeting server, and tells the server
 * when the user leaves. startMeetCall first records the call as the current meeting and shows the
 * call screen. It then fetches the user's meeting data and creates the meeting on a worker thread.
 * Back on the main thread, it joins the meeting by number, or stops the call on failure. A single
 * instance is created eagerly and shared.
 */
package com.selnotro.atwork.modules.voip.manager

import android.content.Context
import com.velbevan.workplus.api.w6s.UserSelectData
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallParams
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.model.voip.CurrentVoipMeeting
import com.selnotro.atwork.infrastructure.model.voip.VoipMeetingMember
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoipSdkType
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.atwork.utils.WpMeetHelper
import com.selnotro.meet.WpMeetService
import com.selnotro.meet.api.model.WpMeetUser
import com.w6s.runOnMainThread

/** Calls through the meeting server: a call is an immediate meeting with the people called. */
class VoipManager private constructor() {

    /**
     * Calls these users (the chat's other people): the call screen shows while the meeting server
     * creates the meeting (it sends each of them the meeting's card), then the meeting is joined.
     */
    fun startMeetCall(context: Context, userIds: List<String>, voipType: VoipType) {
        // Each called user becomes a member in this app's domain.
        val members = userIds.mapTo(ArrayList()) { id -> VoipMeetingMember().apply { userId = id; domainId = AtworkConfig.DOMAIN_ID } }
        CurrentVoipMeetingManager.setCurrentVoipMeeting(CurrentVoipMeeting().apply {
            // The third argument is true only for two or more people; one id gives false.
            fillCallParams(CallParams.getCallParams(context, true, members.size > 1, members))
            closeVideo = VoipType.VOICE == voipType
        })
        // Kept to tell later whether this call is still the current one.
        val meeting = CurrentVoipMeetingManager.currentVoipMeeting
        // Order matters: SDK type, controller, StartCall state, then the call screen, all before
        // the meeting exists.
        CurrentVoipMeetingManager.setCurVoipSdkType(VoipSdkType.WORKPLUS_MEET)
        MeetVoipMeetingController.initController(context)
        MeetVoipMeetingController.changeCallState(CallState.CallState_StartCall)
        MeetVoipMeetingController.goToCallActivity(context, true)
        WpMeetHelper.getMeetUserData(context, PersonalShareInfo.getInstance().getCurrentOrg(context), object : WpMeetHelper.Callback {
            override fun onUserData(wpMeetUserData: WpMeetUser) {
                // The people the server is to invite, by user id.
                wpMeetUserData.userSelectDataList = userIds.mapTo(ArrayList()) { id -> UserSelectData().apply { userId = id } }
                Thread({
                    val answer = WpMeetService.create(wpMeetUserData, "MEE_IMMEDIATELY_TYPE", null)
                    // Null when the answer has no result or no meeting number.
                    val meetingNo = answer.result?.get("meeting_no")?.asString
                    runOnMainThread {
                        // hung up while the meeting was created: this call is over
                        if (meeting !== CurrentVoipMeetingManager.currentVoipMeeting) return@runOnMainThread
                        // With no number, the server's message, or a generic failure, is toasted
                        // and the call is stopped.
                        if (null == meetingNo) {
                            MeetVoipMeetingController.tipToast(answer.message ?: context.getString(R.string.voip_call_failed))
                            MeetVoipMeetingController.stopCall()
                            return@runOnMainThread
                        }
                        // The controller's listener is added before joining, and the join uses the
                        // user's ticket, which is empty when there is none.
                        MeetVoipMeetingController.addInnerListener()
                        MeetVoipMeetingController.startCallByJoinKey(meetingNo, wpMeetUserData.wpTicket.orEmpty())
                    }
                }, "voip-meet-create").start()
            }

            // Failing to get the user's data ends the call at once, with a toast.
            override fun onError(error: Throwable?) {
                MeetVoipMeetingController.tipToast(context.getString(R.string.voip_call_failed))
                MeetVoipMeetingController.stopCall()
            }
        })
    }

    /** Tells the meeting server that this user left the call's meeting (an immediate one ends with its last person). */
    fun leaveMeeting(context: Context, workplusVoipMeetingId: String) {
        WpMeetHelper.getMeetUserData(context, PersonalShareInfo.getInstance().getCurrentOrg(context), object : WpMeetHelper.Callback {
            override fun onUserData(wpMeetUserData: WpMeetUser) {
                // Sent on its own thread; the server's answer is not read.
                Thread({ WpMeetService.leave(wpMeetUserData, workplusVoipMeetingId) }, "voip-meet-leave").start()
            }

            // A failure to get the user's data is ignored.
            override fun onError(error: Throwable?) {}
        })
    }

    companion object {
        private val instance = VoipManager()

        @JvmStatic
        fun getInstance(): VoipManager = instance
    }
}
