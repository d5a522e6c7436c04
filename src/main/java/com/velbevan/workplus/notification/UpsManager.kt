package com.velbevan.workplus.notification

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.ups.UpsPushClient

/** Push through the unified push service: registering gives the token the IM endpoint reports. */
class UpsManager {

    class UpsInstance private constructor() {

        var pushToken: String? = null
            private set

        fun startUpsPush(context: Context) {
            pushToken = UpsPushClient.register(context)
            LogUtil.i("[push] ups registered")
        }

        companion object {
            private val instance = UpsInstance()

            @JvmStatic
            fun getInstance(): UpsInstance = instance
        }
    }
}
