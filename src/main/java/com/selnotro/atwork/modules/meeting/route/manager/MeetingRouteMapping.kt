/*
 * Classifies a meeting route from host, type and action. It checks appoint first, then join for a
 * fixed set of types, then detail for wp_meet.
 */
package com.selnotro.atwork.modules.meeting.route.manager

import com.selnotro.atwork.modules.meeting.route.MeetingAppointRouteMapping
import java.util.Locale

object MeetingRouteMapping {

    fun resolve(host: String?, type: String?, action: String?): MeetingRouteKind {
        if (MeetingAppointRouteMapping.matches(host, action)) {
            return MeetingRouteKind.APPOINT
        }

        if (action.equals("join", true)) {
            val supportedTypes = setOf("umeeting", "ketianyun", "bizconf", "zoom", "wp_meet")
            // The type match ignores case, and a null type is never in the set, so join with no
            // type falls through to NONE.
            if (type?.lowercase(Locale.ROOT) in supportedTypes) {
                return MeetingRouteKind.JOIN
            }
        }

        if (type.equals("wp_meet", true) && action.equals("detail", true)) {
            return MeetingRouteKind.DETAIL
        }

        return MeetingRouteKind.NONE
    }
}
