package com.selnotro.atwork.modules.meeting.route

object MeetingAppointRouteMapping {
    /** meeting?action=appoint (case ignored); a null host or action never matches. */
    fun matches(host: String?, action: String?): Boolean = host.equals("meeting", true) && action.equals("appoint", true)
}
