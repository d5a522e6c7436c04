package com.velbevan.workplus.umeng

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.umeng.UmengAnalytics

/** Usage statistics: pre-initialised at start, started only after the privacy agreement. */
class UMengAnalyticManager private constructor() {

    fun preInit(context: Context, appKey: String, channelId: String) {
        UmengAnalytics.preInit(context, appKey, channelId)
    }

    /** Starts the statistics; without an app key in the config there is nothing to start. */
    fun init(context: Context, appKey: String, channelId: String) {
        if (appKey.isEmpty()) {
            LogUtil.i("[umeng] no app key, statistics stay off")
            return
        }
        UmengAnalytics.init(context, appKey, channelId)
    }

    companion object {
        private val instance = UMengAnalyticManager()

        @JvmStatic
        fun getInstance(): UMengAnalyticManager = instance
    }
}
