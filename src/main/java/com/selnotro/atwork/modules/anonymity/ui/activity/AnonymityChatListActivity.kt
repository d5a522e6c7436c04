/*
 * Builds the whole list in code: a vertical LinearLayout inside a ScrollView. showSessions
 * rebuilds it from scratch on each resume and each time the local sessions-changed broadcast
 * arrives. Sessions are copied once per rebuild and split by filterAnonymitySessions into the
 * anonymous ones and the others; in the second section only user-type sessions get a row. A tap
 * opens ChatDetailActivity, either with the anonymous session's identifier or with one converted
 * to a secret-chat identifier.
 */
package com.selnotro.atwork.modules.anonymity.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import com.selnotro.atwork.support.AtworkBaseActivity
import com.selnotro.atwork.utils.isVipFlag
import com.selnotro.atwork.utils.showFreeTipDialog
import com.velbevan.workplus.ui.component.AtworkToast
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Anonymous chats: the user's anonymous chats (one the other party began shows as an anonymous user), then the
 * users the user chats with, each of whom an anonymous chat can begin with when the user may chat
 * anonymously (AnonymityHelper.hasAnonymityPermission, checked as the screen opens). Where the domain marks
 * the feature paid it lists nothing and shows the paid-edition tip.
 */
class AnonymityChatListActivity : AtworkBaseActivity() {

    /**
     * Set in onCreate before the paid gate can return, so showSessions always has a layout to
     * clear.
     */
    private lateinit var rows: LinearLayout

    private val sessionsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = showSessions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.anonymity_chat)
        rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(rows) })
        // the free edition's gate its entry keeps (MainFabPopupHelper), on every way in: the paid tip instead
        if (showFreeTipDialog(supportFragmentManager, "anonymity")) return
        AnonymityHelper.checkAnonymityPermission(this)
        // Registered only past the paid gate, so a gated screen keeps showing just the tip when
        // sessions change.
        LocalBroadcastManager.getInstance(this).registerReceiver(sessionsReceiver, IntentFilter(ChatSessionDataWrap.ACTION_SESSIONS_CHANGED))
    }

    override fun onResume() {
        super.onResume()
        // Skipped when isVipFlag marks the feature paid, so a gated screen stays empty; otherwise
        // every return to the screen rebuilds the list.
        if (!isVipFlag("anonymity")) showSessions()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sessionsReceiver)
        super.onDestroy()
    }

    private fun showSessions() {
        rows.removeAllViews()
        // One snapshot serves both filters, so both sections come from the same set of sessions.
        val sessions = CopyOnWriteArraySet(ChatSessionDataWrap.getInstance().querySessions())
        rows.addView(header(getString(R.string.anonymity_chat)))
        for (session in AnonymityHelper.filterAnonymitySessions(false, sessions)) {
            // The first stored message decides who began the chat. If it was received, the other
            // side began it and the row shows the anonymous-user label; if it was sent, or there
            // are no messages at all, the identifier without its anonymity part is shown.
            val begunByOther = ChatSessionDataWrap.getInstance().getMessages(session.identifier).firstOrNull()?.chatSendType == ChatSendType.RECEIVER
            val name = if (begunByOther) getString(R.string.anonymity_user) else AnonymityHelper.getSessionIdWithoutIdentifier(session.identifier)
            rows.addView(row(name) { startActivity(ChatDetailActivity.getIntent(this, session.identifier)) })
        }
        rows.addView(header(getString(R.string.anonymity_start_with)))
        for (session in AnonymityHelper.filterAnonymitySessions(true, sessions).filter { it.type == SessionType.User }) {
            rows.addView(row(session.identifier) {
                // Permission is checked at tap time, not while building the rows, so each row
                // still appears and a user without permission gets a toast instead of a chat.
                if (!AnonymityHelper.hasAnonymityPermission) {
                    AtworkToast.showResToast(R.string.anonymity_no_permission)
                    return@row
                }
                startActivity(ChatDetailActivity.getIntent(this, AnonymityHelper.convertToSecretChatIdentifierIfNeed(session.identifier, null)))
            })
        }
    }

    /**
     * Padding values are raw pixels, so the spacing changes with screen density.
     */
    private fun header(text: String) = TextView(this).apply {
        this.text = text
        setPadding(48, 24, 48, 8)
        textSize = 13f
    }

    private fun row(text: String, onTap: () -> Unit) = TextView(this).apply {
        this.text = text
        setPadding(48, 36, 48, 36)
        textSize = 16f
        setOnClickListener { onTap() }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AnonymityChatListActivity::class.java))
        }
    }
}
