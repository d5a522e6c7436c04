package com.selnotro.atwork.modules.app.manager

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.service.AppInstallOrRemoveService
import com.selnotro.atwork.modules.search.component.SearchListItemView
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/** The organisations' apps known on this device, fetched from the server when asked for. */
object AppManager {

    private val apps = ConcurrentHashMap<String, App>()

    /** The app of each type fetched last. */
    private val latestByType = ConcurrentHashMap<String, App>()

    /** Told the app asked for, or why it could not be had. */
    interface GetAppFromMultiListener {
        fun onSuccess(app: App)

        fun networkFail(reason: NetWorkFailReason)
    }

    @JvmStatic
    fun getInstance(): AppManager = this

    /** The app of this id in that organisation as kept on this device; null when not kept. */
    fun queryAppOrNullSync(context: Context, appId: String?, orgId: String?): App? =
        apps["$orgId/$appId"]

    /** The app of this id as kept on this device, in any organisation; null when not kept. */
    fun queryAppLocalSync(appId: String?): App? = apps.values.firstOrNull { it.appId == appId }

    /** Bundles whose new version the user was not yet told of being opened. */
    private val newVersionNotices = ConcurrentHashMap.newKeySet<String>()

    /** The bundle was opened: its new-version notice goes. */
    fun checkClearAppBundleNewVersionNotice(app: App, bundleId: String) {
        newVersionNotices.remove(bundleId)
    }

    /** The bundle of a service app kept on this device whose address the URL opens; null when none. */
    fun queryServiceBundleByUrl(url: String): AppBundles? = apps.values.flatMap { it.mBundles }
        .firstOrNull { it.isServiceAppBundle && it.mUrl.isNotEmpty() && url.startsWith(it.mUrl) }

    /** The app with the user's current access to it (applied for, approved), fetched as [queryApp]. */
    fun queryApplyingApp(context: Context, appId: String, orgId: String?, checkOrgPermission: Boolean, listener: GetAppFromMultiListener) =
        queryApp(context, appId, orgId, checkOrgPermission, listener)

    /** A light app's offline package must be (re)loaded before it opens; the bundles served here have none. */
    fun useOfflinePackageNeedReLoad(bundle: AppBundles): Boolean = false

    /** The app of that type fetched last (e.g. the service account whose screen asked for it); null when none was. */
    fun getAppByType(type: App.Type, context: Context, activity: Activity?): App? = latestByType[type.value]

    /**
     * Installs the bundle's app for the user; the listener is told once the server took it. An app
     * waiting for its access approval is not installed: the listener is told it is being applied for.
     */
    fun onInstallApp(activity: Activity, appBundles: AppBundles, listener: SearchListItemView.OnItemActionListener) {
        if (appBundles.mAppAccessType == 0) {
            listener.onApplyingApp(appBundles.mBundleId)
            return
        }
        AppInstallOrRemoveService.manualInstallAppBundle(activity, appBundles) {
            appBundles.mIsAppInstalled = true
            listener.onInstalledApp(appBundles.mBundleId)
        }
    }

    fun queryApp(context: Context, appId: String, orgId: String?, listener: GetAppFromMultiListener) =
        queryApp(context, appId, orgId, false, listener)

    /** Fetches the app (with the user's access to it) and keeps it; the listener is told on the main thread. */
    fun queryApp(context: Context, appId: String, orgId: String?, checkOrgPermission: Boolean, listener: GetAppFromMultiListener) {
        val appContext = context.applicationContext
        context.getCoroutineScope().launch {
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().queryAppSync(appContext, appId, orgId) }
            val app = (result.resultResponse as? AppSyncNetService.AppListResponse)?.takeIf { result.isRequestSuccess }?.apps?.firstOrNull()
            if (app == null) {
                listener.networkFail(NetWorkFailReason(result.resultResponse?.status ?: -1, result.resultResponse?.message))
                return@launch
            }
            apps["${app.mOrgId}/${app.appId}"] = app
            latestByType[app.mType] = app
            listener.onSuccess(app)
        }
    }
}
