package com.selnotro.atwork.modules.meeting.route.manager

/** Which meeting route a URL is. */
enum class MeetingRouteKind {
    APPOINT,
    JOIN,
    DETAIL,
    NONE
}
