/*
 * Fetches the user's own apps and the store's new apps from the server and flattens both into
 * lists of AppBundles. Both methods return only after AppSyncNetService hands back its result, and
 * both return an empty list when the request fails. The own-apps path builds a bare bundle from
 * each entry's ids. The new-apps path filters the store list and collects each app's bundles,
 * passing them through AppRefreshHelper when the app has beta bundles.
 */
package com.selnotro.atwork.modules.app.repository

import android.content.Context

import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.MyAppsOrRecentAppsResp
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.util.AppRefreshHelper
import com.selnotro.db.util.ListUtil

class MyAppsRepository {

    fun fetchMyAppsFromRemote(context: Context): ArrayList<AppBundles> {
        val myAppsResult = AppSyncNetService.getInstance().fetchMyAppsSync(context, true)
        val appBundles = ArrayList<AppBundles>()
        if (myAppsResult.isRequestSuccess) {
            val json = myAppsResult.resultResponse
            // A successful response of any other type also yields the empty list.
            if (json is MyAppsOrRecentAppsResp) {
                for (myApp in json.result.myApps) {
                    val appBundle  = AppBundles()
                    appBundle.appId = myApp.appId
                    appBundle.mBundleId = myApp.bundleId
                    appBundle.mOrgId = myApp.orgId
                    appBundles.add(appBundle)
                }
            }
        }
        return appBundles
    }

    fun fetchNewAppsFromRemote(context: Context): List<AppBundles> {
        val result = AppSyncNetService.getInstance().fetchNewApps(context)
        val appBundles = ArrayList<AppBundles>()
        if (result.isRequestSuccess) {
            // Unlike the check in fetchMyAppsFromRemote, this is a hard cast, so a response of
            // another type throws ClassCastException.
            val queryAppListInAppStoreResponse = result.resultResponse as QueryAppListInAppStoreResponse
            for (app in queryAppListInAppStoreResponse.result.appList) {
                // Apps whose mComponentMode is 1 contribute no bundles.
                if (app.mComponentMode == 1) {
                    continue
                }

                // Apps hidden from the market, or with no bundles, are skipped before
                // wrapAppBundleData runs on them.
                if (!app.isShowInMarket || app.mBundles.isEmpty()) {
                    continue
                }

                AppBundles.wrapAppBundleData(app)

                // Each bundle still gives exactly one entry: an app with two bundles and a beta
                // bundle adds two results, each one returned by checkAndReplaceBetaBundle.
                if (ListUtil.isEmpty(app.mBetaBundles)) {
                    appBundles.addAll(app.mBundles)
                } else {
                    for (bundle in app.mBundles) {
                        val appBundle = AppRefreshHelper.checkAndReplaceBetaBundle(app, bundle)
                        appBundles.add(appBundle)
                    }
                }

            }
        }
        return appBundles
    }
}
