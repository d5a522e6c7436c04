package com.selnotro.atwork.utils

import android.content.Context
import android.view.Window
import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import eightbitlab.com.blurview.BlurView

/** Frosts what lies under a BlurView (the rows the free edition hides). */
object BlurViewHelper {

    /**
     * The stand-in BlurView draws no blur, so the frost is an overlay of the list's background that
     * hides what lies under it; radius and window are what a real blur would take.
     */
    @JvmStatic
    fun blurView(context: Context, radius: Float, blurView: BlurView, window: Window) {
        blurView.setBackgroundColor(ContextCompat.getColor(context, R.color.search_blur_overlay))
    }
}
