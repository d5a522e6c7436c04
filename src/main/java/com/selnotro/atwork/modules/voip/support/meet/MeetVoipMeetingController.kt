/*
 * Runs a VoIP meeting on top of an IWpMeetController service that initController fetches from
 * ServiceManager. Starting a call by join key looks up the user's meeting data through
 * WpMeetHelper, and the callback then asks the service to join; a failed lookup or an invalid
 * token stops the call. The flags isMeetingCalling, onParticipantLeft and onOtherDeviceJoined are
 * set by meeting events and ifOtherDeviceJoin. conferenceExpired reads them, and leaveMeet resets
 * all three. Until initController runs, iWpMeetController is null and every call made through it
 * is skipped.
 */
package com.selnotro.atwork.modules.voip.support.meet

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.voip.activity.meet.MeetCallActivity
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.manager.VoipNoticeManager
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.WpMeetHelper
import com.selnotro.meet.api.IWpMeetController
import com.w6s.ctxApp
import com.w6s.runOnMainThread
import com.xiaojinzi.component.impl.service.ServiceManager

object MeetVoipMeetingController: StrategyVoipMeetingController() {

    private const val TAG = "[meet][MeetVoipMeetingController]"

    /**
     * Assigned only in initController, so it stays null before that and the safe calls below do
     * nothing.
     */
    var iWpMeetController: IWpMeetController? = null
        private set

    /**
     * Set when a participant leaves and consumed by conferenceExpired, so the peer-ended toast is
     * shown once per expiry.
     */
    private var onParticipantLeft = false

    /**
     * True once the conference is active or another device answered; only then does
     * conferenceExpired also leave the meeting through VoipManager.
     */
    private var isMeetingCalling = false

    /**
     * Holds the last value passed to ifOtherDeviceJoin; leaveMeet clears it.
     */
    var onOtherDeviceJoined = false
        private set

    override fun initController(context: Context) {
        super.initController(context)

        iWpMeetController = ServiceManager.get(IWpMeetController::class.java)

        iWpMeetController?.initController()
    }

    /**
     * Ends the whole call when the meeting service reports an invalid token.
     */
    private class CallListener: IListener {
        override fun onTokenInvalid() {
            stopCall()
        }
    }

    /**
     * Joins workplusVoipMeetingId with the given listener once user data arrives; on a lookup
     * error it stops the call, which ends the call state instead of leaving it at StartCall.
     */
    private class MeetUserDataCallback(val workplusVoipMeetingId: String, val iListener: IListener): WpMeetHelper.Callback {
        override fun onUserData(wpMeetUserData: WpMeetUserData) {
            // context is the controller's inherited field, not a parameter.
            iWpMeetController?.joinMeeting(context, wpMeetUserData, workplusVoipMeetingId, iListener)
        }

        override fun onError(error: Throwable?) {
            stopCall()
        }
    }


    /**
     * Each event runs the base handling first, then the matching controller method.
     */
    internal class InnerMeetListener: MeetListener() {
        override fun onConferenceActivated(context: Context?) {
            super.onConferenceActivated(context)
            conferenceActivated()
        }

        override fun onConferenceParticipantLeft(context: Context?) {
            super.onConferenceParticipantLeft(context)
            conferenceParticipantLeft()
        }

        override fun onConferenceExpired(context: Context?) {
            super.onConferenceExpired(context)
            conferenceExpired()
        }
    }

    internal fun addInnerListener() {
        iWpMeetController?.addMeetListener(InnerMeetListener())
    }

    /**
     * 会议已激活，标记为会议进行中
     */
    internal fun conferenceActivated() {
        isMeetingCalling = true
        Logger.d(TAG, "conferenceActivated# isMeetingCalling : ${isMeetingCalling}")
    }

    /**
     * 有参会人离开，标记后在会议结束时提示对方已断开
     */
    fun conferenceParticipantLeft() {
        onParticipantLeft = true
        Logger.d(TAG, "conferenceParticipantLeft# onParticipantLeft : ${onParticipantLeft}")
    }

    /**
     * The flags are read before leaveMeet clears them. Example: if a participant left and the
     * conference was active, the toast shows, VoipManager leaves the current meeting id, and then
     * leaveMeet ends the call. If the meeting id is null, only the VoipManager leave is skipped.
     */
    fun conferenceExpired() {
        if (onParticipantLeft) {
            onParticipantLeft = false
            tipToastAndFinish(context)

            Logger.d(TAG, "conferenceExpired# onParticipantLeft : ${onParticipantLeft}")
        }

        if (isMeetingCalling) {
            isMeetingCalling = false
            CurrentVoipMeetingManager.workplusVoipMeetingId?.let {
                VoipManager.getInstance().leaveMeeting(context, it)
                Logger.d("[voip]", "MeetVoipMeetingController leaveMeeting stack: ${AppUtil.getCurrentStackTrace()}");

            }

            Logger.d(TAG, "conferenceExpired# isMeetingCalling : ${isMeetingCalling}")
        }

        leaveMeet(context)
    }

    /**
     * The toast is posted to the main thread, so this can be called from any thread; context only
     * supplies the string.
     */
    fun tipToastAndFinish(context: Context) {
        runOnMainThread {
            AtworkToast.showToast(context.getString(R.string.voip_meeting_end_tip_peer))
        }
    }


    override fun startCallByJoinKey(workplusVoipMeetingId: String, token: String) {
        super.startCallByJoinKey(workplusVoipMeetingId, token)


        if (isCurrentVoipMeetingValid()) {
            // The state moves to StartCall only when not already Calling, so joining during an
            // active call keeps it Calling.
            if (CallState.CallState_Calling != CurrentVoipMeetingManager.callState) {
                changeCallState(CallState.CallState_StartCall)
            }

            // The lookup finishes asynchronously; the join happens in MeetUserDataCallback.
            WpMeetHelper.getMeetUserData(context, PersonalShareInfo.getInstance().getCurrentOrg(context), MeetUserDataCallback(workplusVoipMeetingId, CallListener()))
        }

    }


    override fun tipToast(tip: String) {
        runOnMainThread {
            Logger.d(TAG, "tipToast : ${tip}")
            AtworkToast.showToast(tip)
        }
    }

    /**
     * The calling notification is dropped once the call duration starts counting.
     */
    override fun startCountDuration() {
        super.startCountDuration()

        VoipNoticeManager.getInstance().callingNotificationCancel(context)
    }

    /**
     * Resets the flags, asks the service to leave, then moves the state through Ending to Ended in
     * that order.
     */
    private fun leaveMeet(context: Context) {
        Logger.d(TAG, "leaveMeet")
        isMeetingCalling = false
        onParticipantLeft = false
        onOtherDeviceJoined = false
        iWpMeetController?.leaveMeet(context)

        changeCallState(CallState.CallState_Ending)
        changeCallState(CallState.CallState_Ended)
    }

    /**
     * stopCall has no context argument, so leaveMeet gets the application context; stopMeet runs
     * after the leave.
     */
    override fun stopCall() {
        super.stopCall()

        VoipNoticeManager.getInstance().callingNotificationCancel(context)
        clearData()
        leaveMeet(ctxApp)
        iWpMeetController?.stopMeet()
    }


    fun goToCallActivity(context: Context, isOriginator: Boolean) {
        // Does nothing while another call is being handled, so no second screen or notification
        // appears.
        if (VoipHelper.isHandlingCall()) {
            return
        }

        val goToCallIntent = getCallActivityIntent(context)

        // Only the callee gets the incoming-call notification, which carries the same intent.
        if (!isOriginator) {
            VoipNoticeManager.getInstance().initCallNotificationShow(context, CurrentVoipMeetingManager.voipType, CurrentVoipMeetingManager.invitor, goToCallIntent)
        }
        VoipHelper.checkPlayRing()

        context.startActivity(goToCallIntent)

        if (context is Activity) {
            context.overridePendingTransition(0, 0)
        }
    }

    fun getCallActivityIntent(context: Context): Intent {
        val goToCallIntent = MeetCallActivity.getIntent(context)
        // A non-Activity context needs NEW_TASK to start an activity; in that case NO_ANIMATION
        // replaces the overridePendingTransition used for activities.
        if (context !is Activity) {
            goToCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        return goToCallIntent
    }

    fun ifOtherDeviceJoin(context: Context, otherDevice: Boolean) {
        // With false, only onOtherDeviceJoined is cleared; with true, the meeting is also marked
        // active so expiry leaves it, and the user is notified by a toast and a local broadcast.
        onOtherDeviceJoined = otherDevice
        if (otherDevice) {
            isMeetingCalling = true
            tipToast(context.getString(R.string.voip_answered_on_another_device))

            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("voip_meet_other_device_joined_action"))
        }
    }
}
