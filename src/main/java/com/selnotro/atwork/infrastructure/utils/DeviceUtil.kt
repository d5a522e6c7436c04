package com.selnotro.atwork.infrastructure.utils

import android.os.Build

object DeviceUtil {

    /** The device as people call it: maker and model, e.g. "Google Pixel 7". */
    @JvmStatic
    fun getShowName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }
}
