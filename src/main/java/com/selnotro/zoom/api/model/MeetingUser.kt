package com.selnotro.zoom.api.model

/** The user as the Zoom meeting service knows them. */
class MeetingUser {
    var userId: String? = null
    var userName: String? = null
    var ticket: String? = null
    var tenantId: String? = null
}
