package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/** A discussion's file space on this device: the files sent in the discussion, by session id. */
class DropboxManager private constructor() {

    private val files = HashMap<String, MutableList<FileTransferChatMessage>>()

    /** Keeps the sent file in the discussion's space (once per delivery id); notify is for the screens showing it. */
    @Synchronized
    fun saveToDropboxFromMessage(context: Context, session: Session, message: FileTransferChatMessage, notify: Boolean) {
        val list = files.getOrPut(session.identifier) { ArrayList() }
        list.removeAll { it.deliveryId == message.deliveryId }
        list.add(message)
    }

    companion object {
        private val instance = DropboxManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
