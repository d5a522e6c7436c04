package com.selnotro.atwork.modules.app.event

import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.Logger

/** Records that the user opened the bundle (the usage statistics of the apps). */
@JvmName("sendAnalyseEventOf")
fun AppBundles.sendAppBundleAnalyseEvent() {
    sendAppBundleAnalyseEvent(this)
}

fun sendAppBundleAnalyseEvent(appBundles: AppBundles) {
    Logger.d("AppBundleAnalyse", "open app ${appBundles.appId} bundle ${appBundles.mBundleId} org ${appBundles.mOrgId}")
}
