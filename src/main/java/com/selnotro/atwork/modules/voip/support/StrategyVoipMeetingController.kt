package com.selnotro.atwork.modules.voip.support

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.modules.voip.utils.VoipHelper

/**
 * A call carried by one engine (the strategy): it joins the call's meeting, keeps the call's state
 * in CurrentVoipMeetingManager and clears it when the call is over.
 */
abstract class StrategyVoipMeetingController {

    lateinit var context: Context
        private set

    open fun initController(context: Context) {
        this.context = context.applicationContext
    }

    /** Joins the call's meeting of this id (the join token the server gave with it). */
    open fun startCallByJoinKey(workplusVoipMeetingId: String, token: String) {
        CurrentVoipMeetingManager.workplusVoipMeetingId = workplusVoipMeetingId
    }

    abstract fun tipToast(tip: String)

    /** The call is connected: its time counts from now. */
    open fun startCountDuration() {
        changeCallState(CallState.CallState_Calling)
    }

    /** Hangs up the call. */
    open fun stopCall() {
        VoipHelper.stopRing()
    }

    fun changeCallState(callState: CallState) {
        CurrentVoipMeetingManager.callState = callState
        if (CallState.CallState_StartCall != callState) {
            VoipHelper.stopRing()
        }
        if (CallState.CallState_Ended == callState) {
            clearData()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_CALL_ENDED))
        }
    }

    companion object {
        /** Told (locally) when a call has ended. */
        const val ACTION_CALL_ENDED = "voip_call_ended_action"
    }

    fun isCurrentVoipMeetingValid(): Boolean = null != CurrentVoipMeetingManager.currentVoipMeeting

    /** Forgets the call: its meeting and its people. */
    fun clearData() {
        CurrentVoipMeetingManager.workplusVoipMeetingId = null
        CurrentVoipMeetingManager.clear()
    }
}
