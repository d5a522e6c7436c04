package com.selnotro.watermark

import com.selnotro.atwork.infrastructure.model.Session

/** Where a watermark is drawn: a chat's session, and whether over the chat's files and pictures. */
class WaterMarkSourceContext(val sessionId: String) {
    var isChatFileContext = false
}

fun Session.toWaterMarkSourceContext() = WaterMarkSourceContext(identifier)
