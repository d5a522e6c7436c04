/*
 * Handles the result of an AppManager app lookup by either routing a URL or opening the app. On
 * success it may send an analytics event, then takes a copy from CloneUtil. A non-light app with a
 * route URL goes to UrlRouteHelper, and nothing else runs. A light app instead carries the route
 * URL and the original URI, then opens like any other app through the search-result click handler.
 * On a network failure it stops the caller's progress dialog, when the context can show one, and
 * reports the error.
 */
package com.selnotro.atwork.modules.app.route

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.IProgressLoadingHandler
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.modules.app.event.sendAppBundleAnalyseEvent
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.IntentUtil

class RouteAppListener(private val context: Context, private val routeUrl: String?, private val openAppRouteAction: OpenAppRouteAction, private val keyword: String?) : AppManager.GetAppFromMultiListener {
    override fun onSuccess(app: App) {
        if (app is LightApp && app.mainBundle != null && context is Activity) {
            // The event is sent only for a light app that has a main bundle and is shown from an
            // Activity.
            app.mainBundle.sendAppBundleAnalyseEvent()
        }

        // Every later check and write uses the value from cloneFrom, not app.
        val clonedApp = CloneUtil.cloneFrom(app)
        // For example, routeUrl "x" with a non-light app routes the URL and returns, while a light
        // app keeps going and stores "x" on itself.
        if (!routeUrl.isNullOrEmpty() && routeUrl.isNotEmpty() && clonedApp !is LightApp) {
            UrlRouteHelper.routeUrl(context, routeUrl)
            return
        }

        if (clonedApp is LightApp) {
            clonedApp.mRouteUrl = routeUrl
            // Yields null when routeParams, its extra data or the "originalUri" entry is missing.
            val originalUrl = openAppRouteAction.routeParams?.aditionalData?.get("originalUri")?.toString()
            clonedApp.mOriginalRouteUrl = originalUrl
        }

        // From a context that is not a FragmentActivity, nothing opens after the URL fields are
        // set.
        if (context is FragmentActivity) {
            val action = ServiceOpenAction()
            action.openChatDetail = true
            action.back2Main = false
            action.startardMore = false
            SearchHelper.handleSearchResultCommonClick(context, keyword, clonedApp, null, action, IntentUtil.LOADING_RHYTHM_LOADING_DIALOG)
        }
    }

    override fun networkFail(reason: NetWorkFailReason) {
        (context as? IProgressLoadingHandler)?.stopProgressDialogLoading()
        ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, reason)
    }
}
