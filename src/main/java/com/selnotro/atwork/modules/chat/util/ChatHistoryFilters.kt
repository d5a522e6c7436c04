package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/** Messages of a chat's history the user deleted on this or another device: taken out. */
object HideMessageHelper {
    @JvmStatic
    fun hideMessageList(messages: List<ChatPostMessage>) {
        (messages as MutableList<ChatPostMessage>).removeAll { it.isDeleted }
    }
}

/** Messages past their deletion time (a burn or deletion policy): taken out and given back, only to be shown. */
object BurnModeHelper {
    @JvmStatic
    fun checkMsgExpiredAndRemove(messages: MutableList<ChatPostMessage>, notify: Boolean): List<ChatPostMessage> {
        val now = TimeUtil.getCurrentTimeInMillis()
        val expired = messages.filter { it.mDeletionOn in 1 until now }
        messages.removeAll(expired)
        return expired
    }

    /** Takes out the messages past their deletion time (roamed history keeps none of them). */
    @JvmStatic
    fun checkMsgExpired(messages: MutableList<ChatPostMessage>) {
        checkMsgExpiredAndRemove(messages, true)
    }
}
