package com.velbevan.workplus.ui.component.utils

import android.app.Activity
import android.content.res.Configuration
import android.view.View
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

    /** A view beside the text (an avatar) grows by factor while the user's text is larger than the system's. */
    @JvmStatic
    fun handleViewEnlargedTextSizeStatus(view: View, factor: Float) {
        val scale = view.context.getSharedPreferences(CommonShareInfo.SP_COMMON, Activity.MODE_PRIVATE).getFloat("text_size_scale", 1f)
        val params = view.layoutParams ?: return
        if (scale <= 1f || params.width <= 0 || params.height <= 0) return
        params.width = (params.width * factor).toInt()
        params.height = (params.height * factor).toInt()
        view.layoutParams = params
    }
}
