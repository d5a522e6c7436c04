package com.selnotro.atwork.modules.app.service

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.manager.AppManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The app fetched as [AppManager.queryApp]; null when it can't be had. */
suspend fun AppManager.queryAppOrNullSuspend(context: Context, appId: String, orgId: String? = null, checkOrgPermission: Boolean = false): App? =
    suspendCancellableCoroutine { continuation ->
        queryApp(context, appId, orgId, checkOrgPermission, object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) = continuation.resume(app)

            override fun networkFail(reason: NetWorkFailReason) = continuation.resume(null)
        })
    }

/** The app as kept on this device; null when not kept. */
suspend fun AppManager.queryAppLocalOrNullSuspend(appId: String): App? = queryAppLocalSync(appId)

/** Removes the app once the user confirms (a shortcut app can't be removed); then onDone runs. */
fun doRemoveApp(activity: Activity, app: App?, appBundles: AppBundles, onDone: () -> Unit) {
    AppInstallOrRemoveService.alertAndManualRemoveApp(activity, app ?: return, onDone)
}
