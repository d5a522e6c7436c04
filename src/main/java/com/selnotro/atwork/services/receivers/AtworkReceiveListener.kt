package com.selnotro.atwork.services.receivers

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

/** Told the messages the app received (pushed or pulled) once they are filed in their sessions. */
fun interface AtworkReceiveListener {
    fun receivedMessages(messages: List<PostTypeMessage>)
}
