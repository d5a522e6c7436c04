package com.selnotro.atwork.infrastructure.utils

import android.content.Context
import android.os.Build
import com.selnotro.atwork.infrastructure.support.AtworkConfig

object DeviceUtil {

    /** The device as people call it: maker and model, e.g. "Google Pixel 7". */
    @JvmStatic
    fun getShowName(): String {
        val manufacturer = Build.MANUFACTURER.orEmpty()
        val model = Build.MODEL.orEmpty()
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }

    /** Makes sure this install has its device id (made and kept now if it has none) before a request needs it. */
    @JvmStatic
    fun initDeviceId(context: Context) {
        AtworkConfig.getDeviceId()
    }

    /** The system's id of this device for this app (ANDROID_ID), "" when it has none. */
    @JvmStatic
    fun getAndroidDeviceId(context: Context): String =
        android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""
}
