package com.selnotro.atwork.modules.route.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.app.route.OpenAppRouteAction
import com.selnotro.atwork.modules.meeting.route.manager.MeetingRouteActionProducer
import com.selnotro.atwork.modules.route.action.AppCreateRouteMapping
import com.selnotro.atwork.modules.route.action.AuthRouteAction
import com.selnotro.atwork.modules.route.action.BingCreateRouteMapping
import com.selnotro.atwork.modules.route.action.ChatDetailRouteAction
import com.selnotro.atwork.modules.route.action.CreateAppRouteAction
import com.selnotro.atwork.modules.route.action.CreateBingRouteAction
import com.selnotro.atwork.modules.route.action.CreateDiscussionRouteAction
import com.selnotro.atwork.modules.route.action.DiscussionCreateRouteMapping
import com.selnotro.atwork.modules.route.action.NewsSummaryAction
import com.selnotro.atwork.modules.route.action.OrganizationInviteRouteMapping
import com.selnotro.atwork.modules.route.action.OrganizationRouteAction
import com.selnotro.atwork.modules.route.action.PlayMediaRouteAction
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.w6s.ctxApp

/**
 * The app's own routes: URLs of its scheme (res route_scheme), scheme://host?action=...&..., each
 * host (and action) standing for one route action.
 */
object RouteActionFactory {

    /** Whether URLs of this scheme are the app's routes (case ignored). */
    fun isLegal(scheme: String?): Boolean = scheme.equals(ctxApp.getString(R.string.route_scheme), true)

    /** The action of this route, null when the URL is none of the app's routes. */
    fun produce(routeParams: RouteParams): RouteAction? {
        val uri = routeParams.uri ?: return null
        if (!isLegal(uri.scheme)) return null
        val host = uri.host
        val action = uri.getQueryParameter("action")
        return when {
            host.equals("auth", true) -> AuthRouteAction(routeParams)
            host.equals("news_summary", true) -> NewsSummaryAction(routeParams)
            host.equals("chat_detail", true) -> ChatDetailRouteAction(chatParams(routeParams))
            BingCreateRouteMapping.matches(host, action) -> CreateBingRouteAction(routeParams)
            DiscussionCreateRouteMapping.matches(host, action) -> CreateDiscussionRouteAction(routeParams)
            AppCreateRouteMapping.matches(host, action) -> CreateAppRouteAction(routeParams)
            OpenAppRouteAction.matches(host, action) -> OpenAppRouteAction(RouteParams.Builder().uri(uri).aditionalData("originalUri", uri.toString()).build())
            OrganizationInviteRouteMapping.matches(host, action) -> OrganizationRouteAction(routeParams)
            host.equals("media", true) && action.equals("play", true) -> PlayMediaRouteAction(routeParams)
            else -> MeetingRouteActionProducer().produce(routeParams)
        }
    }

    /**
     * A chat route that comes as a URL alone names its chat in the query (from, from_domain,
     * from_type, to, to_domain, to_type, delivery_id, delivery_time, display_name); one built from
     * a message keeps the message's.
     */
    private fun chatParams(routeParams: RouteParams): RouteParams {
        val uri = routeParams.uri
        if (routeParams.from != null || routeParams.to != null) return routeParams
        return RouteParams.Builder().uri(uri)
            .from(uri.getQueryParameter("from"), uri.getQueryParameter("from_domain"), uri.getQueryParameter("from_type"))
            .to(uri.getQueryParameter("to"), uri.getQueryParameter("to_domain"), uri.getQueryParameter("to_type"))
            .deliveryId(uri.getQueryParameter("delivery_id"))
            .deliveryTime(uri.getQueryParameter("delivery_time")?.toLongOrNull() ?: -1)
            .display(uri.getQueryParameter("display_name"), null)
            .build()
    }
}
