package com.selnotro.atwork.modules.app.util

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Keeps the apps shown in step with the server. */
object AppRefreshHelper {

    /** The beta bundle of the same bundle id when the app has one (the user tests it), else the bundle itself. */
    @JvmStatic
    fun checkAndReplaceBetaBundle(app: App, bundle: AppBundles): AppBundles =
        app.mBetaBundles.orEmpty().firstOrNull { it.mBundleId == bundle.mBundleId } ?: bundle
}
