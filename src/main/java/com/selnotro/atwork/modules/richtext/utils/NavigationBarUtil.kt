package com.selnotro.atwork.modules.richtext.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/** The system navigation bar at the bottom of the screen. */
object NavigationBarUtil {

    /** The navigation bar's height in pixels when it takes room from the app's window, else 0. */
    fun getNavigationBarHeightIfRoom(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val real = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(real)
        val usable = context.resources.displayMetrics.heightPixels
        if (real.heightPixels <= usable) {
            return 0
        }
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else real.heightPixels - usable
    }
}
