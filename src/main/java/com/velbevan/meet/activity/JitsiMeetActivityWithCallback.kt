/*
 * Extends the Jitsi meeting activity so that each conference event is also forwarded to one
 * MeetConferenceCallback held statically in the companion. launchWithCallback first starts the
 * meeting foreground service, then opens this activity with the conference action and the options
 * extra. Callers register the callback separately through registerCallback. onDestroy clears the
 * callback and stops the service, so a callback serves only until the current activity instance is
 * destroyed.
 */
package com.velbevan.meet.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import androidx.core.app.ActivityCompat
import com.velbevan.meet.MeetConferenceCallback
import com.velbevan.meet.R
import com.velbevan.meet.service.MeetingForegroundService
import org.jitsi.meet.sdk.JitsiMeetActivity
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions

class JitsiMeetActivityWithCallback : JitsiMeetActivity() {

    companion object {

        /**
         * A single static slot, so registering replaces any earlier callback, and every instance
         * of this activity reports to the same one.
         */
        private var callback: MeetConferenceCallback? = null

        fun launchWithCallback(context: Context, options: JitsiMeetConferenceOptions) {
            // Started before the activity launches and stopped in onDestroy, which keeps the
            // foreground service alive for the whole meeting.
            MeetingForegroundService.start(context, context.getString(R.string.meeting_running))

            val intent = Intent(context, JitsiMeetActivityWithCallback::class.java)
            intent.action = "org.jitsi.meet.CONFERENCE"
            intent.putExtra("JitsiMeetConferenceOptions", options)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }

            context.startActivity(intent)
        }

        fun registerCallback(callback: MeetConferenceCallback) {
            JitsiMeetActivityWithCallback.callback = callback
        }

        fun unRegisterCallback() {
            this.callback = null
        }
    }


    /**
     * Each event override runs the base handling first and then forwards the activity and extra
     * data, skipping forwarding when no callback is registered.
     */
    override fun onConferenceJoined(extraData: HashMap<String, Any>?) {
        super.onConferenceJoined(extraData)
        if (null != callback) {
            callback!!.onConferenceJoined(this, extraData)
        }
    }

    override fun onConferenceWillJoin(extraData: HashMap<String, Any>?) {
        super.onConferenceWillJoin(extraData)
        if (null != callback) {
            callback!!.onConferenceWillJoin(this, extraData)
        }
    }

    override fun onConferenceTerminated(extraData: HashMap<String, Any>?) {
        super.onConferenceTerminated(extraData)
        if (null != callback) {
            callback!!.onConferenceTerminated(this, extraData)
        }
    }

    override fun onParticipantJoined(extraData: HashMap<String, Any>?) {
        super.onParticipantJoined(extraData)
        if (null != callback) {
            callback!!.onParticipantJoined(this, extraData)
        }
    }

    override fun onParticipantLeft(extraData: HashMap<String, Any>?) {
        super.onParticipantLeft(extraData)
        if (null != callback) {
            callback!!.onParticipantLeft(this, extraData)
        }
    }

    /**
     * The callback is told before the activity finishes. A task root finishes its whole task and
     * affinity, while an activity inside another task finishes only itself.
     */
    override fun onReadyToClose() {
        if (null != callback) {
            callback!!.onReadyToClose(this)
        }
        // 会议结束后清理退出任务
        if (isTaskRoot) {
            finishAndRemoveTask()
            ActivityCompat.finishAffinity(this)
        } else {
            finish()
        }
        super.onReadyToClose()
    }

    override fun onExternalInvitation(extraData: HashMap<String, Any>?) {
        super.onExternalInvitation(extraData)
        if (null != callback) {
            callback!!.onExternalInvitation(this, extraData)
        }
    }

    override fun onNewJwtUserJoined(extraData: HashMap<String, Any>?) {
        super.onNewJwtUserJoined(extraData)
        if (null != callback) {
            callback!!.onNewJwtUserJoined(this, extraData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * Clears the shared callback, so a later meeting must register again.
     */
    override fun onDestroy() {
        super.onDestroy()
        unRegisterCallback()
        MeetingForegroundService.stop(this)
    }

    /**
     * Back is routed to onUserLeaveHint instead of the default back handling, so pressing back
     * does not by itself finish the meeting.
     */
    override fun onBackPressed() {
        onUserLeaveHint()
    }
}
