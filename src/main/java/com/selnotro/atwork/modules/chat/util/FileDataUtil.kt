package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage

/** The files the user sent lately, newest first (one entry per media id). */
object FileDataUtil {

    private val recentFiles = ArrayList<FileTransferChatMessage>()

    @JvmStatic
    @Synchronized
    fun updateRecentFileDB(message: FileTransferChatMessage) {
        recentFiles.removeAll { it.mediaId == message.mediaId }
        recentFiles.add(0, message)
    }
}
