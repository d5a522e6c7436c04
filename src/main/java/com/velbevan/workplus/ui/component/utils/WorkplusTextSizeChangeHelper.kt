package com.velbevan.workplus.ui.component.utils

import android.app.Activity
import android.content.res.Configuration
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo

/** A screen's text in the size the user chose (kept as "text_size_scale"; 1 is the system's). */
object WorkplusTextSizeChangeHelper {

    @JvmStatic
    fun setTextSizeTheme(activity: Activity) {
        val scale = activity.getSharedPreferences(CommonShareInfo.SP_COMMON, Activity.MODE_PRIVATE).getFloat("text_size_scale", 1f)
        if (scale == 1f) return
        val resources = activity.resources
        val config = Configuration(resources.configuration).apply { fontScale = scale }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
