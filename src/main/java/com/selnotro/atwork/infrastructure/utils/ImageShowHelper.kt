package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.w6s.getCtxApp
import java.io.File

/** Where a chat's pictures lie on the device: originals, full-size copies and thumbnails, by message or media id. */
object ImageShowHelper {

    /** The path in the kind's folder (made when missing). */
    private fun path(context: Context, kind: String, id: String): String =
        File(AtWorkDirUtils.getInstance().getImageDir(context) + kind).apply { mkdirs() }.path + File.separator + id

    @JvmStatic
    fun getOriginalPath(context: Context, id: String?): String = path(context, "original", id.orEmpty())

    @JvmStatic
    fun getFullPath(context: Context, deliveryId: String?): String = path(context, "full", deliveryId.orEmpty())

    @JvmStatic
    fun getThumbnailPath(context: Context, deliveryId: String?): String = path(context, "thumbnail", deliveryId.orEmpty())

    /** The original's bytes, empty when it is not on the device. */
    @JvmStatic
    fun getOriginalImage(context: Context, id: String?): ByteArray = read(getOriginalPath(context, id))

    @JvmStatic
    fun getThumbnailImage(context: Context, deliveryId: String?): ByteArray = read(getThumbnailPath(context, deliveryId))

    /** Where the message's picture is (a file message's own file once downloaded), else where it goes. */
    @JvmStatic
    fun getChatMsgImgPath(context: Context, message: ChatPostMessage): String =
        (message as? FileTransferChatMessage)?.filePath?.takeIf { FileUtil.isExist(it) } ?: getOriginalPath(context, message.deliveryId)

    @JvmStatic
    fun getChatMsgGifPath(context: Context, message: ChatPostMessage): String = getChatMsgImgPath(context, message)

    @JvmStatic
    fun getChatMsgImgMediaId(message: ChatPostMessage): String = when (message) {
        is ImageChatMessage -> message.mediaId
        is FileTransferChatMessage -> message.mediaId
        is StickerChatMessage -> message.mediaId
        else -> ""
    }

    @JvmStatic
    fun getChatMsgImgThumbnail(message: ChatPostMessage): ByteArray = getThumbnailImage(getCtxApp(), message.deliveryId)

    private fun read(path: String): ByteArray = File(path).takeIf { it.isFile }?.readBytes() ?: ByteArray(0)
}
