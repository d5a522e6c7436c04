package com.selnotro.atwork.infrastructure.shared.dev

/** How long a sent message took: from sending to the server's receipt. */
data class SendMsgLogDisplay(
    val msgId: String = "",
    val sendTime: Long = 0,
    val receiptTime: Long = 0,
    val costMillis: Long = 0
)
