package com.velbevan.db.service.repository

import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.infrastructure.model.app.App
import com.w6s.ctxApp

/** The apps of an organisation the user may open (asked of the app server on the calling thread). */
class AppRepository private constructor() {

    fun queryAccessApps(orgCode: String?): List<App> {
        val result = AppSyncNetService.getInstance().fetchNewApps(ctxApp)
        val apps = (result.resultResponse as? QueryAppListInAppStoreResponse)?.result?.appList ?: return emptyList()
        return apps.filter { (orgCode.isNullOrEmpty() || it.orgId.isEmpty() || it.orgId == orgCode) && it.mAppAccessType == 1 }
    }

    companion object {
        private val instance = AppRepository()

        @JvmStatic
        fun getInstance(): AppRepository = instance
    }
}
