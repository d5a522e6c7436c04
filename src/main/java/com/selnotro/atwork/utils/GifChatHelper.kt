package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import java.io.File

object GifChatHelper {

    /** Whether the file is a GIF (it starts "GIF8"). */
    @JvmStatic
    fun isGif(path: String?): Boolean = try {
        path != null && File(path).isFile && File(path).inputStream().use { input -> ByteArray(4).also { input.read(it) } }.decodeToString() == "GIF8"
    } catch (e: Exception) {
        false
    }

    /** The message's GIF bytes once on the device, else null. */
    @JvmStatic
    fun getChatMsgGifByte(context: Context, message: ChatPostMessage): ByteArray? =
        ImageShowHelper.getChatMsgGifPath(context, message).takeIf { isGif(it) }?.let { File(it).readBytes() }
}
