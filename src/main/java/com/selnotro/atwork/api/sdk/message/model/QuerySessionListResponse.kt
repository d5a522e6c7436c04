package com.selnotro.atwork.api.sdk.message.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

/** The session list of an offline pull: each session with its last message. */
class QuerySessionListResponse : BasicResponseJSON() {
    var result: List<SessionItem>? = null

    class SessionItem(val conversationId: String, val lastMessage: PostTypeMessage?, val lastDeliveryTime: Long)
}
