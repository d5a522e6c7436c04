package com.selnotro.atwork.modules.chat.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.GroupWelcomeHeaderView
import com.selnotro.atwork.modules.chat.component.chat.LeftBasicUserChatItemView
import com.selnotro.atwork.modules.chat.component.chat.NoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.ChatWelcomeMode
import com.selnotro.atwork.modules.chat.model.ChatWelcomeViewState
import com.selnotro.atwork.modules.chat.model.MessageLoadState
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.chat.util.MessageChatViewDefinition
import com.selnotro.atwork.modules.chat.util.MessageChatViewFactory

/**
 * A chat: a group's welcome header, then the messages of the session named by the argument
 * "Identifier", oldest first, each as
 * the chat row MessageChatViewFactory builds for its view type (MessageChatViewDefinition: its kind,
 * sent or received); the list is read again whenever the screen comes back. The pictures of others'
 * messages follow the domain's receive rules (FilePermissionManager): the rows are drawn again when the
 * check changes what a message may show.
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
        val sessionId = arguments?.getString("Identifier").orEmpty()
        val messages = ChatSessionDataWrap.getInstance().getMessages(sessionId)
        val session = ChatSessionDataWrap.getInstance().getSession(sessionId, null)
        ChatSessionDataWrap.getInstance().readSession(sessionId)
        showRows(messages, session)
        val shown = messages.map { it.canReceiveImage }
        FilePermissionManager.checkReceiveImageForListMessagePermissionWorkThread(messages) {
            if (isAdded && messages.map { it.canReceiveImage } != shown) showRows(messages, session)
        }
    }

    private fun showRows(messages: List<ChatPostMessage>, session: Session?) {
        messageList.removeAllViews()
        if (session?.type == SessionType.Discussion) {
            messageList.addView(GroupWelcomeHeaderView(requireContext()).apply {
                render(ChatWelcomeViewState(ChatWelcomeMode.GROUP, MessageLoadState.LOADED, messages.size))
            })
        }
        if (messages.isEmpty()) {
            messageList.addView(TextView(requireContext()).apply { setText(R.string.chat_detail_no_message) })
        }
        if (session == null) return
        val positionId = arguments?.getString(DATA_POSITION_MESSAGE_ID)
        for (message in messages) {
            val row = MessageChatViewFactory.getMsgChatView(requireActivity(), session, MessageChatViewDefinition.getViewType(message))
            when (row) {
                is LeftBasicUserChatItemView -> row.refreshItemView(message)
                is RightBasicUserChatItemView -> row.refreshItemView(message)
                is NoticeChatItemView -> row.refreshItemView(message)
            }
            messageList.addView(row)
            if (message.deliveryId == positionId) {
                // opened at this message: it scrolls into view once laid out, this once
                arguments?.remove(DATA_POSITION_MESSAGE_ID)
                row.post { (messageList.parent as? ScrollView)?.scrollTo(0, row.top) }
            }
        }
    }

    /** The mode a chat's rows are shown in: the chat itself, or picking messages (each row with its select mark). */
    enum class ChatModel { NORMAL, SELECT }

    companion object {
        /** The delivery id of the message the chat opens at. */
        const val DATA_POSITION_MESSAGE_ID = "DATA_POSITION_MESSAGE_ID"

        /** A file message the chat opens with (the half-screen chat's). */
        const val DATA_NEW_MESSAGE = "DATA_NEW_MESSAGE"

        /** A summary the chat opens with (the half-screen chat's). */
        const val DATA_SUMMARY_CONTENT = "DATA_SUMMARY_CONTENT"

        /** The chat waits for the user's second factor: voice input is blocked meanwhile. */
        @JvmField
        var isTfaStatus = false
    }
}
