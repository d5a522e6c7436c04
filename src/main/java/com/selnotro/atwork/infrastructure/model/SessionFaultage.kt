package com.selnotro.atwork.infrastructure.model

/**
 * A gap in a session's messages on this device: the messages delivered after
 * [sessionLastMessageTime] up to [faultageEndTime] have not been pulled yet (-1: not known).
 */
data class SessionFaultage(
    val id: Long?,
    val sessionId: String,
    val sessionLastMessageTime: Long,
    val faultageEndTime: Long
)
