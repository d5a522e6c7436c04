/*
 * Lists the current user's meetings from the meeting server as tappable text rows. onCreate builds
 * a scrolling column under the title bar. If the meeting service is allowed, it fetches the user's
 * meeting data, loads the meeting list on a worker thread and builds the rows on the UI thread. An
 * open meeting's row joins it through a deep link. An ended meeting's row starts a new voice call
 * to its host and participants.
 */
package com.selnotro.atwork.modules.voip.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.google.gson.JsonObject
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.voip.VoipType
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.meeting.activity.JoinUmeetingActivity
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.voip.manager.VoipManager
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.WpMeetHelper
import com.selnotro.meet.WpMeetService
import com.selnotro.meet.api.model.WpMeetUser
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The history of voice calls, where a call starts: the user's meetings on the meeting server, one row
 * each. A tap on one still open joins it; on one that ended calls its other people again.
 */
class VoipHistoryActivity : AtworkBaseActivity() {

    private lateinit var rows: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.session_title_voip_voice)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        rows = LinearLayout(this).apply { id = R.id.ll_voip_history; orientation = LinearLayout.VERTICAL }
        findViewById<FrameLayout>(R.id.fragment_container).addView(ScrollView(this).apply { addView(rows) })
        // When the gate refuses, the screen keeps an empty list and no request is made.
        if (!WpMeetServiceGate.allowOrNotify()) return
        WpMeetHelper.getMeetUserData(this, PersonalShareInfo.getInstance().getCurrentOrg(this).orEmpty(), object : WpMeetHelper.Callback {
            override fun onUserData(wpMeetUserData: WpMeetUser) {
                // The list is loaded on its own thread, and the rows are built back on the UI
                // thread.
                Thread({
                    val meetings = WpMeetService.list(wpMeetUserData)
                    runOnUiThread { show(meetings) }
                }, "voip-history").start()
            }

            override fun onError(error: Throwable?) = runOnUiThread { AtworkToast.showResToast(R.string.request_failed) }
        })
    }

    private fun show(meetings: List<JsonObject>?) {
        // A null list stands for a failed load and leaves the rows as they were.
        if (null == meetings) {
            AtworkToast.showResToast(R.string.request_failed)
            return
        }
        // Each load replaces all rows.
        rows.removeAllViews()
        // Rows run in the reverse of the server's order: meetings A, B, C show as C, B, A.
        meetings.reversed().forEach { meeting ->
            val no = meeting.get("meeting_no").asString
            val open = "open" == meeting.get("status").asString
            // A missing or JSON-null subject falls back to the meeting number.
            val subject = meeting.get("subject")?.takeUnless { it.isJsonNull }?.asString ?: no
            rows.addView(TextView(this).apply {
                text = getString(if (open) R.string.voip_history_open else R.string.voip_history_ended, subject, no)
                textSize = 16f
                setPadding(48, 36, 48, 36)
                setOnClickListener { if (open) join(no) else callAgain(meeting) }
            })
        }
    }

    private fun join(meetingNo: String) =
        JoinUmeetingActivity.start(this, Uri.parse("atwork://meeting?type=wp_meet&action=join&meeting_no=$meetingNo"))

    /** Calls the meeting's host and participants again, but for this user; not while a call is held. */
    private fun callAgain(meeting: JsonObject) {
        if (VoipHelper.isHandlingCall()) {
            AtworkToast.showResToast(R.string.voip_is_calling)
            return
        }
        val me = LoginUserInfo.getInstance().getLoginUserId(this)
        // Host and participants, without duplicates and without this user: host u1 with
        // participants u1, u2 and the user gives just u2.
        val people = (listOf(meeting.get("host").asString) + meeting.getAsJsonArray("participants").map { it.asString }).distinct().filter { it != me }
        // With nobody left, for example in a meeting only this user was in, the tap does nothing.
        if (people.isNotEmpty()) VoipManager.getInstance().startMeetCall(this, people, VoipType.VOICE)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, VoipHistoryActivity::class.java)
    }
}
