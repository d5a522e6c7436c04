/*
 * Turns an app route link into an app lookup: the URI's app_id and org_id pick the app, and the
 * answer goes to a RouteAppListener built with the route URL, keyword and this action.
 */
package com.selnotro.atwork.modules.app.route

import android.content.Context
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams

/**
 * app?action=open&app_id=...[&org_id=...][&route_url=...]: fetches the app, then opens it (or the
 * route URL it is given) through RouteAppListener.
 */
class OpenAppRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        val uri = routeParams?.uri ?: return
        // A missing or empty app_id ends the route with nothing done; a missing org_id is passed
        // on as null.
        val appId = uri.getQueryParameter("app_id")?.takeIf { it.isNotEmpty() } ?: return
        AppManager.getInstance().queryApp(context, appId, uri.getQueryParameter("org_id"),
            RouteAppListener(context, uri.getQueryParameter("route_url"), this, uri.getQueryParameter("keyword")))
    }

    companion object {
        fun matches(host: String?, action: String?): Boolean = host.equals("app", true) && action.equals("open", true)
    }
}
