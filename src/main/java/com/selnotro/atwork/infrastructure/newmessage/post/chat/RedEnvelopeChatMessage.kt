package com.selnotro.atwork.infrastructure.newmessage.post.chat

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** A red envelope in a chat (its tap is the chat screen's redPacketClick). This build receives none. */
abstract class RedEnvelopeChatMessage : ChatPostMessage()

/** One picture of an annotated-image message (its tap is the chat screen's annoImageClick). */
open class ImageContentInfo
