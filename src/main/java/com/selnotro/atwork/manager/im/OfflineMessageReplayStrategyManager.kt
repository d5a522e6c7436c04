/*
 * Replays an offline pull. Each message is passed to ChatService.receiveMessage, and the whole
 * list then goes to the listener once every message is filed.
 */
package com.selnotro.atwork.manager.im

import android.content.Context
import com.selnotro.atwork.api.sdk.message.model.MessagesResult
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.services.receivers.AtworkReceiveListener

/** Files the messages of an offline pull in their sessions, as pushed ones are filed. */
class OfflineMessageReplayStrategyManager {

    fun replayOfflineMessage(context: Context, messagesResult: MessagesResult, atworkReceiveListener: AtworkReceiveListener) {
        // A null list becomes empty and null entries are dropped, so the listener still gets a
        // list, possibly empty.
        val messages = messagesResult.postTypeMessages.orEmpty().filterNotNull()
        messages.forEach { ChatService.receiveMessage(it, false) }
        atworkReceiveListener.receivedMessages(messages)
    }

    companion object {
        private val instance = OfflineMessageReplayStrategyManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
