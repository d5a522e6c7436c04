package com.selnotro.atwork.infrastructure.model.pin

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

/** A message pinned in a chat. */
class PinMessageData(val dataMessage: PostTypeMessage)
