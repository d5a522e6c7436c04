package com.selnotro.atwork.utils

import android.content.Context
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil

object FileHelper {

    /** A size in bytes as "1.5MB" from a megabyte up, else as "12.0KB". */
    @JvmStatic
    fun getFileSizeStr(size: Long): String = ChatMessageHelper.getMBOrKBString(size)

    /** Where the video of the message is downloaded to. */
    @JvmStatic
    fun getMicroNewFilePath(context: Context, message: MicroVideoChatMessage): String =
        AtWorkDirUtils.getInstance().getChatFiles(context) + message.deliveryId + ".mp4"

    /** The video of the message on the device, "" when it is not there. */
    @JvmStatic
    fun getMicroExistVideoFilePath(context: Context, message: MicroVideoChatMessage): String =
        getMicroNewFilePath(context, message).takeIf { FileUtil.isExist(it) } ?: ""
}
