package com.selnotro.atwork.inter

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A message that was not sent, tapped to be sent again. */
interface ReSendListener {
    fun reSendMessage(message: ChatPostMessage)
}
