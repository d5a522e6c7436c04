package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** What a message's menu may offer. */
object MessageItemPopUpHelp {

    /**
     * A message may be forwarded unless it was recalled or deleted, or burns after reading; a file
     * message (hasFile) only while file transfer is on (fileTransferEnabled).
     */
    @JvmStatic
    fun canForward(message: ChatPostMessage, hasFile: Boolean, fileTransferEnabled: Boolean): Boolean =
        !message.undo && !message.isDeleted && message.mBurnInfo == null && (!hasFile || fileTransferEnabled)
}
