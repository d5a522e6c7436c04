package com.selnotro.atwork.modules.search.util

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.appstore.ui.activity.AppDetailActivity
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.group.module.ServiceOpenAction
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.utils.IntentUtil
import com.velbevan.workplus.ui.component.AtworkToast

/** What a tap on a search result (or an app in a list) opens. */
object SearchHelper {

    /**
     * An app or its bundle: a web app opens its route (when it was opened by one) or its address in
     * the web view, a service account its chat; an app the user has no access to (-1) or is still
     * approved for (0) says so and opens its detail, where access is applied for.
     */
    @JvmStatic
    @JvmOverloads
    fun handleSearchResultCommonClick(
        activity: Activity,
        keyword: String?,
        item: Any?,
        searchAction: SearchAction?,
        serviceOpenAction: ServiceOpenAction?,
        loadingRhythm: Int = IntentUtil.LOADING_RHYTHM_NONE
    ) {
        val accessType: Int
        val light: Boolean
        val url: String?
        val title: String
        val appId: String
        val bundle: AppBundles?
        when (item) {
            is App -> {
                bundle = item.mainBundle
                accessType = item.mAppAccessType
                light = item.isLightApp
                url = (item as? LightApp)?.mRouteUrl?.takeIf { it.isNotEmpty() } ?: item.mUrl
                title = item.getTitleI18n(activity)
                appId = item.appId
            }
            is AppBundles -> {
                bundle = item
                accessType = item.mAppAccessType
                light = item.isLightAppBundle
                url = item.mUrl
                title = item.getTitleI18n(activity)
                appId = item.appId
            }
            else -> return
        }
        when {
            accessType == -1 || accessType == 0 -> {
                AtworkToast.showResToast(if (accessType == -1) R.string.app_no_access else R.string.app_approving)
                bundle?.let { AppDetailActivity.startActivity(activity, it) }
            }
            light -> activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setTitle(title)))
            else -> activity.startActivity(ChatDetailActivity.getIntent(activity, appId))
        }
    }
}
