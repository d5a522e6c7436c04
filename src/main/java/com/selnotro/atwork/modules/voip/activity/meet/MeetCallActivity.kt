/*
 * Shows the people of the current meeting call, a calling label and a hang-up button, and closes
 * itself when the call ends. It learns of the end in two ways: a local broadcast of
 * ACTION_CALL_ENDED, registered from creation to destruction, and a check of the call state on
 * each resume.
 */
package com.selnotro.atwork.modules.voip.activity.meet

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.CurrentVoipMeetingManager
import com.selnotro.atwork.infrastructure.model.voip.CallState
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.modules.voip.support.StrategyVoipMeetingController
import com.selnotro.atwork.modules.voip.support.meet.MeetVoipMeetingController
import com.selnotro.atwork.support.AtworkBaseActivity

/** The call screen of a call through the meeting server: whom it calls, and hang-up; it closes when the call is over. */
class MeetCallActivity : AtworkBaseActivity() {

    private val endedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        // With no current meeting, the name line is empty.
        val members = CurrentVoipMeetingManager.currentVoipMeeting?.callParams?.members.orEmpty()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Each member's shown name, or the user id when there is none, joined with commas.
            addView(TextView(context).apply { text = members.joinToString { it.mShowName ?: it.userId.orEmpty() } })
            addView(TextView(context).apply { setText(R.string.voip_calling) })
            addView(Button(context).apply {
                setText(R.string.voip_hang_up)
                setOnClickListener {
                    // The call is stopped first, then the screen closes.
                    MeetVoipMeetingController.stopCall()
                    finish()
                }
            })
        })
        LocalBroadcastManager.getInstance(this).registerReceiver(endedReceiver, IntentFilter(StrategyVoipMeetingController.ACTION_CALL_ENDED))
    }

    override fun onDestroy() {
        // Unregistered in onDestroy to match the registration in onCreate, so the receiver does
        // not outlive the screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(endedReceiver)
        super.onDestroy()
    }

    /**
     * Covers a call that ended while the screen was in the background: no call state, or Ended,
     * closes it.
     */
    override fun onResume() {
        super.onResume()
        val state = CurrentVoipMeetingManager.callState
        if (null == state || CallState.CallState_Ended == state) finish()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, MeetCallActivity::class.java)
    }
}
