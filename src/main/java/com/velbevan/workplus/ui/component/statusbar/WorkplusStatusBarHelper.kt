package com.velbevan.workplus.ui.component.statusbar

import android.app.Activity
import android.graphics.Color
import android.view.View
import androidx.core.graphics.ColorUtils

/** Colours a screen's status bar. */
object WorkplusStatusBarHelper {

    /** The status bar takes the colour; on a light colour its icons turn dark. */
    @JvmStatic
    fun setCommonStatusBar(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
        val light = ColorUtils.calculateLuminance(color or Color.BLACK) > 0.5
        val flags = activity.window.decorView.systemUiVisibility
        activity.window.decorView.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
