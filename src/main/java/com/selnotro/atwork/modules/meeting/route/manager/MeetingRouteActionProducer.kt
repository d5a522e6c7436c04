/*
 * Turns route parameters into a meeting route action. It reads the URI's host and its "type" and
 * "action" query values, asks MeetingRouteMapping which kind they form, and wraps the same params
 * in the matching action.
 */
package com.selnotro.atwork.modules.meeting.route.manager

import com.selnotro.atwork.modules.meeting.route.AppointMeetingRouteAction
import com.selnotro.atwork.modules.meeting.route.DetailWpMeetRouteAction
import com.selnotro.atwork.modules.meeting.route.JoinMeetingRouteAction
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

class MeetingRouteActionProducer {

    fun produce(routeParams: RouteParams): RouteAction? {
        val uri = routeParams.getUri()
        val type = uri?.getQueryParameter("type")
        val action = uri?.getQueryParameter("action")

        return when (MeetingRouteMapping.resolve(uri?.host, type, action)) {
            MeetingRouteKind.APPOINT -> AppointMeetingRouteAction(routeParams)
            MeetingRouteKind.JOIN -> JoinMeetingRouteAction(routeParams)
            MeetingRouteKind.DETAIL -> DetailWpMeetRouteAction(routeParams)
            // Null tells the caller that no meeting action handles these params.
            MeetingRouteKind.NONE -> null
        }
    }
}
