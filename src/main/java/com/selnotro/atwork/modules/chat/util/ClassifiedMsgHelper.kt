package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage

/** Classified messages (OriginType.CLASSIFIED): another's shows once the user passed its check. */
object ClassifiedMsgHelper {
    @JvmStatic
    fun hasClassifiedPermission(message: ChatPostMessage): Boolean = message.mCheck == CheckStatus.CHECK.value
}
