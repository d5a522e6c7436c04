package com.selnotro.atwork.modules.bing.listener

import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage

/** A tap on a bing reply's picture or file. */
interface ReplyItemClickListener {
    fun imageClick(message: ImageChatMessage)
    fun fileCLick(message: FileTransferChatMessage)
}
