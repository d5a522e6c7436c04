package com.selnotro.atwork.modules.voip.utils

import android.media.Ringtone
import android.media.RingtoneManager
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.w6s.ctxApp

/** Voice calls of this client. */
object VoipHelper {

    /** Set while a call is being set up or held. */
    @Volatile
    @JvmStatic
    var handlingVoipCall = false

    private var ring: Ringtone? = null

    @JvmStatic
    fun isHandlingVoipCall(): Boolean = handlingVoipCall

    /** A call is held or a meeting is joined. */
    @JvmStatic
    fun isHandlingCall(): Boolean = handlingVoipCall || CurrentVoipMeetingManager.isVoipHandlingCall()

    /** An incoming call that is not yet answered rings (the device's ringtone) until it is answered or over. */
    @JvmStatic
    fun checkPlayRing() {
        val incoming = CurrentVoipMeetingManager.currentVoipMeeting?.callParams?.isOriginator == false
        if (null != ring || !incoming || CallState.CallState_Calling == CurrentVoipMeetingManager.callState) return
        ring = RingtoneManager.getRingtone(ctxApp, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))?.apply { play() }
    }

    @JvmStatic
    fun stopRing() {
        ring?.stop()
        ring = null
    }

    /** Calls and meetings are not allowed to this user: the domain's config has them off. */
    @JvmStatic
    fun voipIllegal(): Boolean = !com.selnotro.atwork.infrastructure.support.AtworkConfig.VOIP_CONFIG.isOpenVoip
}
