package com.selnotro.atwork.api.sdk.message.model

/** A page of one session's messages: the latest [limit] delivered after [begin] up to [end]. */
class QueryMessagesOnSessionRequest(
    val conversationId: String,
    val sessionId: String,
    val begin: Long,
    val end: Long,
    val limit: Int
)
