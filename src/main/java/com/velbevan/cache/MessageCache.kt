package com.velbevan.cache

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap

/** The chat messages held in memory: a session's messages as the open chats show them. */
class MessageCache private constructor() {

    /** The message of the session with that delivery id, null when it is not held. */
    fun queryMessage(sessionId: String, deliveryId: String): ChatPostMessage? =
        ChatSessionDataWrap.getInstance().getMessages(sessionId).firstOrNull { it.deliveryId == deliveryId }

    companion object {
        private val INSTANCE = MessageCache()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
