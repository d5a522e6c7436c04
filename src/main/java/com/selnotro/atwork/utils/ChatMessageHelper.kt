package com.selnotro.atwork.utils

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.services.ImSocketService
import java.util.Locale
import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage

/** Helpers of the chat messages' display, and their sending. */
object ChatMessageHelper {

    /** Writes the message (a chat message or an ack) to the IM connection; without a connection it is not sent (Not_Send). */
    @JvmStatic
    fun sendMessage(message: PostTypeMessage) {
        val written = when (message) {
            is ChatPostMessage -> ImSocketService.sendMessage(message)
            is com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage -> ImSocketService.sendAck(message)
            else -> false
        }
        if (!written) {
            message.chatStatus = ChatStatus.Not_Send
        }
    }

    /** A text that mentions all members shows the mention as the user's language names them. */
    @JvmStatic
    fun replaceAtAllText(context: Context, message: TextChatMessage) {
        message.text = message.text.replace("@all", "@" + context.getString(R.string.at_all_group), ignoreCase = true)
    }

    /** A message from the server made ready to show: sent by the user or received. */
    @JvmStatic
    fun dealWithChatMessage(context: android.content.Context, message: ChatPostMessage, fromOnline: Boolean) {
        message.chatSendType = if (message.from == com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance().getLoginUserId(context))
            com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType.SENDER else com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType.RECEIVER
    }

    /** The line shown under a message the receiver refused. */
    @JvmStatic
    fun getRejectTip(message: ChatPostMessage): String = com.w6s.ctxApp.getString(com.selnotro.atwork.R.string.chat_message_rejected_tip)

    /** A size in bytes as "1.5MB" from a megabyte up, else as "12.0KB". */
    @JvmStatic
    fun getMBOrKBString(size: Long): String =
        if (size >= 1024 * 1024) String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f)
        else String.format(Locale.ROOT, "%.1fKB", size / 1024f)
}
