package com.selnotro.atwork.modules.chat.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.w6s.getCtxApp

/** Tells the screens (local broadcast ACTION_FILE_DOWNLOADED, the message under DATA_MESSAGE) that a chat's file was downloaded. */
object FileDownloadNotifyService {

    const val ACTION_FILE_DOWNLOADED = "ACTION_FILE_DOWNLOADED"

    @JvmStatic
    fun handleFileDownloadSuccessfullyNotify(message: FileTransferChatMessage) {
        LocalBroadcastManager.getInstance(getCtxApp()).sendBroadcast(Intent(ACTION_FILE_DOWNLOADED).putExtra("DATA_MESSAGE", message))
    }
}
