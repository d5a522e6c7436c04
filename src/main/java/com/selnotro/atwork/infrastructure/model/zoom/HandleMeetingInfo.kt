package com.selnotro.atwork.infrastructure.model.zoom

/** A Zoom meeting to join: who joins, and the meeting's number, password and tenant. */
class HandleMeetingInfo(
    val userId: String?,
    val userName: String?,
    val avatar: String?,
    val meetingNo: String?,
    val password: String?,
    val token: String?,
    val tenantId: String?
)
