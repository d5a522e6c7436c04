package com.selnotro.atwork.modules.app.route

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams

/** Opens a URL where it belongs: the app's own route links run their action, any other page opens in the app's web view. */
object UrlRouteHelper {

    @JvmStatic
    fun routeUrl(context: Context, url: String) = routeUrl(context, WebViewControlAction.newAction().setUrl(url))

    @JvmStatic
    fun routeUrl(context: Context, action: WebViewControlAction) {
        val uri = action.mUrl?.let { Uri.parse(it) }
        if (uri != null && uri.scheme == context.getString(R.string.route_scheme)) {
            RouteActionConsumer.route(context, RouteParams.Builder().uri(uri).build())
            return
        }
        val intent = WebViewActivity.getIntent(context, action)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
