/*
 * Looks chat messages up by session and delivery id and writes changed ones back. Reads go to
 * MessageCache's in-memory session messages, while writes go to ChatDaoService.
 */
package com.velbevan.db.service.repository

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.velbevan.cache.MessageCache

/** The chat messages kept on the device (ChatDaoService's store), by session and delivery id. */
class MessageRepository private constructor() {

    /**
     * The context is not used. The result is null when the session holds no message with that
     * delivery id.
     */
    fun queryMessage(context: Context, sessionId: String, deliveryId: String): ChatPostMessage? =
        MessageCache.getInstance().queryMessage(sessionId, deliveryId)

    fun updateMessage(message: ChatPostMessage) = ChatDaoService.getInstance().updateMessage(message)

    companion object {
        private val INSTANCE = MessageRepository()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
