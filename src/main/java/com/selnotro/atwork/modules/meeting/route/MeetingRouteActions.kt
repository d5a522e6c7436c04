package com.selnotro.atwork.modules.meeting.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.route.UrlRouteHelper
import com.selnotro.atwork.modules.chat.util.TemplateHelper
import com.selnotro.atwork.modules.meeting.activity.JoinUmeetingActivity
import com.selnotro.atwork.modules.meeting.service.WpMeetServiceGate
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.meet.api.util.WpMeetUtils

/** A meeting link to join (type umeeting, ketianyun, bizconf, zoom or wp_meet): the join screen takes it. */
class JoinMeetingRouteAction(routeParams: RouteParams) : RouteAction(routeParams) {
    override fun action(context: Context) {
        JoinUmeetingActivity.start(context, routeParams?.uri)
    }
}

/** A meeting server meeting's details: its page of the meeting web app, when the domain has the meeting service. */
class DetailWpMeetRouteAction(routeParams: RouteParams) : RouteAction(routeParams) {
    override fun action(context: Context) {
        val meetingNo = routeParams?.uri?.getQueryParameter("meeting_no") ?: return
        routeMeetPage(context, "#/meeting/detail?meeting_no=$meetingNo")
    }
}

/** Booking a meeting: the booking page of the meeting web app, when the domain has the meeting service. */
class AppointMeetingRouteAction(routeParams: RouteParams) : RouteAction(routeParams) {
    override fun action(context: Context) {
        routeMeetPage(context, "#/meeting/appoint")
    }
}

private fun routeMeetPage(context: Context, page: String) {
    if (!WpMeetServiceGate.allowOrNotify()) {
        return
    }
    val action = WebViewControlAction.newAction()
        .setUrl(TemplateHelper.getActionUrl(WpMeetUtils.getWpMeetWebBasicUrl() + page))
        .setNeedClose(true)
    UrlRouteHelper.routeUrl(context, action)
}
