package com.selnotro.atwork.modules.bing.util

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage

/** Bing helpers of the messages that carry a bing. */
object BingHelper {

    /** The bing a message belongs to; "" for a message of none. */
    @JvmStatic
    fun getBingId(message: ChatPostMessage): String = (message as? BingPostMessage)?.mBingId ?: ""

    /** The line a message shows in a notice. */
    @JvmStatic
    fun getChatMsgContent(message: ChatPostMessage): String = message.sessionShowTitle ?: ""
}
