package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Readies a chat message to send: the body type its chat type goes by on the wire, where none is set. */
object MessageTypeHelper {

    @JvmStatic
    fun handleSendMessage(message: ChatPostMessage): PostTypeMessage {
        if (message.mBodyType == null) {
            message.mBodyType = when (message.chatType) {
                ChatPostMessage.ChatType.TEXT -> BodyType.Text
                ChatPostMessage.ChatType.RICH_TEXT -> BodyType.RichText
                ChatPostMessage.ChatType.IMAGE -> BodyType.Image
                ChatPostMessage.ChatType.DOC -> BodyType.Doc
                else -> null
            }
        }
        return message
    }
}
