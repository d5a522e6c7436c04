package com.selnotro.atwork.modules.file

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.w6s.ctxApp
import java.io.File

/**
 * The files another app shares into this one (ACTION_SEND / ACTION_SEND_MULTIPLE), as file messages that keep the shared
 * URI as their path (a content URI's size is its provider's); null for any other intent.
 */
fun getMediaMessagesFromAndroidIntent(intent: Intent?): List<ChatPostMessage>? {
    val uris: List<Uri> = when (intent?.action) {
        Intent.ACTION_SEND -> listOfNotNull(intent.getParcelableExtra(Intent.EXTRA_STREAM))
        Intent.ACTION_SEND_MULTIPLE -> intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM).orEmpty()
        else -> return null
    }
    return uris.map { uri ->
        FileTransferChatMessage().apply {
            name = uri.lastPathSegment?.substringAfterLast('/').orEmpty()
            fileType = FileData.getFileType(name)
            filePath = uri.toString()
            size = ctxApp.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { if (it.moveToFirst()) it.getLong(0) else 0 }
                ?: uri.path?.let { File(it).length() } ?: 0
        }
    }
}
