package com.selnotro.atwork.modules.route.manager

import com.selnotro.atwork.R
import com.selnotro.atwork.modules.route.action.AuthRouteAction
import com.selnotro.atwork.modules.route.action.NewsSummaryAction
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
        return when {
            host.equals("auth", true) -> AuthRouteAction(routeParams)
            host.equals("news_summary", true) -> NewsSummaryAction(routeParams)
            else -> null
        }
    }
}
