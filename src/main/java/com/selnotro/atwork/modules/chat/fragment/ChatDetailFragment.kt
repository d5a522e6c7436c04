package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.modules.chat.component.GroupWelcomeHeaderView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftRichTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftSmartTableChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightRichTextChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.ChatWelcomeMode
import com.selnotro.atwork.modules.chat.model.ChatWelcomeViewState
import com.selnotro.atwork.modules.chat.model.MessageLoadState

/**
 * A chat: a group's welcome header, then the messages of the session named by the argument
 * "Identifier", oldest first, each as
 * its chat row where the row's class is in the build (the smart-table notices, the docs-centre cards
 * sent and received, rich texts), else as the line the session list shows for it; the list is read again
 * whenever the screen comes back.
 */
class ChatDetailFragment : Fragment() {

    private lateinit var messageList: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_chat_detail, container, false)
        messageList = view.findViewById(R.id.chat_detail_message_list)
        return view
    }

    override fun onResume() {
        super.onResume()
        messageList.removeAllViews()
        val sessionId = arguments?.getString("Identifier").orEmpty()
        val messages = ChatSessionDataWrap.getInstance().getMessages(sessionId)
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        ChatSessionDataWrap.getInstance().readSession(sessionId)
        if (session?.type == SessionType.Discussion) {
            messageList.addView(GroupWelcomeHeaderView(requireContext()).apply {
                render(ChatWelcomeViewState(ChatWelcomeMode.GROUP, MessageLoadState.LOADED, messages.size))
            })
        }
        if (messages.isEmpty()) {
            messageList.addView(TextView(requireContext()).apply { setText(R.string.chat_detail_no_message) })
        }
        for (message in messages) {
            val row = when (message) {
                is SmartTableChatMessage -> LeftSmartTableChatItemView(requireActivity()).apply { refreshItemView(message) }
                is DocChatMessage -> if (message.chatSendType == ChatSendType.SENDER) {
                    RightDocChatItemView(requireActivity(), session).apply { refreshItemView(message) }
                } else {
                    LeftDocChatItemView(requireActivity(), session).apply { refreshItemView(message) }
                }
                is RichTextChatMessage -> if (message.chatSendType == ChatSendType.SENDER) {
                    RightRichTextChatItemView(requireActivity(), session).apply { refreshItemView(message) }
                } else {
                    LeftRichTextChatItemView(requireActivity(), session).apply { refreshItemView(message) }
                }
                else -> TextView(requireContext()).apply { text = message.sessionShowTitle }
            }
            messageList.addView(row)
        }
    }

    companion object {
        /** A file message the chat opens with (the half-screen chat's). */
        const val DATA_NEW_MESSAGE = "DATA_NEW_MESSAGE"

        /** A summary the chat opens with (the half-screen chat's). */
        const val DATA_SUMMARY_CONTENT = "DATA_SUMMARY_CONTENT"

        /** The chat waits for the user's second factor: voice input is blocked meanwhile. */
        @JvmField
        var isTfaStatus = false
    }
}
