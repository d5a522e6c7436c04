package com.velbevan.cache

import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.app.manager.AppManager

/** The apps already at hand this run (kept by AppManager when fetched), by app id. */
class AppCache private constructor() {

    fun getAppCache(appId: String?): App? = AppManager.getInstance().queryAppLocalSync(appId)

    companion object {
        private val INSTANCE = AppCache()

        @JvmStatic
        fun getInstance(): AppCache = INSTANCE
    }
}
