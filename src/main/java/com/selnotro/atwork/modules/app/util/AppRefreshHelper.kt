package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Keeps the apps shown in step with the server. */
object AppRefreshHelper {

    /** Sent (local broadcast) when the user's apps changed: the screens listing them load them again. */
    const val ACTION_REFRESH_APPS = "ACTION_REFRESH_APPS"

    @JvmStatic
    fun refreshAppAbsolutely() {
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(com.w6s.ctxApp)
            .sendBroadcast(android.content.Intent(ACTION_REFRESH_APPS))
    }

    /** The beta bundle of the same bundle id when the app has one (the user tests it), else the bundle itself. */
    @JvmStatic
    fun checkAndReplaceBetaBundle(app: App, bundle: AppBundles): AppBundles =
        app.mBetaBundles.orEmpty().firstOrNull { it.mBundleId == bundle.mBundleId } ?: bundle
}
