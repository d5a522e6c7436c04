package com.selnotro.atwork.infrastructure.model.pin

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

/** A message pinned in a chat: the pin's id, when it was pinned and by whom. */
class PinMessageData(val dataMessage: PostTypeMessage) {

    var pinId: String = ""

    var pinTime: Long = 0

    var pinner: String = ""
}
