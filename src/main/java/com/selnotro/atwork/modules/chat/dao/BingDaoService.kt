package com.selnotro.atwork.modules.chat.dao

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** The reply messages of bings on this device, by bing id (in memory while the app runs). */
class BingDaoService private constructor() {

    private val repliesByBing = HashMap<String, MutableList<ChatPostMessage>>()

    /** Keeps the reply in its bing, replacing the one of the same delivery id. */
    @Synchronized
    fun insertOrUpdateReplyMessage(context: Context, message: ImageChatMessage) {
        val replies = repliesByBing.getOrPut(message.bingReplyId) { ArrayList() }
        replies.removeAll { it.deliveryId == message.deliveryId }
        replies.add(message)
    }

    @Synchronized
    fun queryReplyMessages(bingId: String): List<ChatPostMessage> = repliesByBing[bingId].orEmpty().toList()

    companion object {
        private val INSTANCE = BingDaoService()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
