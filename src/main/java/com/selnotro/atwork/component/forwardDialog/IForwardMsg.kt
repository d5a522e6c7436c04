package com.selnotro.atwork.component.forwardDialog

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A preview in the forward dialog of the message being forwarded. */
interface IForwardMsg {

    fun forwardMsg(message: ChatPostMessage)
}
