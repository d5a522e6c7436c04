package com.selnotro.atwork.modules.chat.fragment

import com.selnotro.atwork.modules.chat.util.AnonymityHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.velbevan.db.service.repository.UserRepository

/**
 * The main screen's Messages tab: the sessions the app keeps, newest first, each with its last
 * message and unread count; a tap opens the chat. It follows the messages as they are filed.
 */
class ChatListFragment : Fragment() {

    companion object {
        /** SESSION_INVALID_TYPE of a dismissed discussion. */
        const val SESSION_INVALID_DISMISSED = 1

        /** What the user is told when a chat is no longer theirs: the discussion was dismissed, or they left it. */
        @JvmStatic
        fun getSessionInvalidContent(type: Int): String =
            com.w6s.ctxApp.getString(if (SESSION_INVALID_DISMISSED == type) com.selnotro.atwork.R.string.dismiss_discussion_success else com.selnotro.atwork.R.string.discussion_not_found)

        /** A session's name: the one it was entered with, its discussion's, the user's kept, else as its messages give it (the sender's, the chat's), else its id. */
        @JvmStatic
        fun nameOf(context: Context, session: Session): String {
            val messages = ChatSessionDataWrap.getInstance().getMessages(session.identifier)
            val name = session.name.takeIf { it.isNotEmpty() } ?: when (session.type) {
                SessionType.Discussion -> DiscussionManager.getInstance().queryDiscussionSync(context, session.identifier)?.mName ?: messages.lastOrNull()?.mDisplayName
                SessionType.Channel -> messages.lastOrNull()?.mDisplayName
                else -> UserRepository.getInstance().queryUserById(session.identifier)?.showName ?: messages.lastOrNull { it.from == session.identifier }?.mMyName
            }
            return name?.takeIf { it.isNotEmpty() } ?: session.identifier
        }
    }


    private lateinit var sessionList: LinearLayout

    private val refreshTask = Runnable { if (isResumed) refresh() }

    private val sessionsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // the messages filed together show in one refresh
            sessionList.removeCallbacks(refreshTask)
            sessionList.post(refreshTask)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat_list, container, false)
        sessionList = view.findViewById(R.id.chat_list_sessions)
        return view
    }

    override fun onResume() {
        super.onResume()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(sessionsReceiver, IntentFilter(ChatSessionDataWrap.ACTION_SESSIONS_CHANGED))
        refresh()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(sessionsReceiver)
    }

    private fun refresh() {
        val data = ChatSessionDataWrap.getInstance()
        data.checkSessionListUpdate(false)
        sessionList.removeAllViews()
        // the anonymous chats are listed apart (AnonymityChatListActivity)
        val sessions = ArrayList(AnonymityHelper.filterAnonymitySessions(true, java.util.concurrent.CopyOnWriteArraySet(data.sessions)))
        if (sessions.isEmpty()) {
            sessionList.addView(TextView(requireContext()).apply { setText(R.string.chat_list_no_session) })
        }
        val inflater = LayoutInflater.from(requireContext())
        for (session in sessions) {
            val row = inflater.inflate(R.layout.item_chat_list_session, sessionList, false)
            row.findViewById<TextView>(R.id.chat_list_session_title).text = nameOf(requireContext(), session)
            row.findViewById<TextView>(R.id.chat_list_session_last_message).text = session.lastMessageText
            row.findViewById<TextView>(R.id.chat_list_session_unread).apply {
                text = session.unread.toString()
                visibility = if (session.unread > 0) View.VISIBLE else View.GONE
            }
            row.setOnClickListener { startActivity(ChatDetailActivity.getIntent(requireContext(), session.identifier)) }
            sessionList.addView(row)
        }
    }
}
