package com.selnotro.atwork.api.sdk.message.model

/** The sessions with messages after [latestMessageTime], at most [limit] of them. */
class QuerySessionListRequest(val latestMessageTime: Long, val limit: Int)
