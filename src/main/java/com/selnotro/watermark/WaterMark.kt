package com.selnotro.watermark

import android.view.View
import com.selnotro.watermark.core.DrawWaterMark

/** Draws the user's watermark over a view. */
object WaterMark {

    /** Shows [drawWaterMark] (else the user's own, as [custom] makes it) as the view's background, or hides the view. */
    @JvmStatic
    @JvmOverloads
    fun setWaterMark(view: View, drawWaterMark: DrawWaterMark?, context: WaterMarkSourceContext? = null, custom: (DrawWaterMark.Builder) -> DrawWaterMark.Builder = { it }) {
        val waterMark = drawWaterMark ?: custom(DrawWaterMark.newBuilderWithBasic()).build()
        view.background = waterMark
        view.visibility = if (waterMark.visible) View.VISIBLE else View.GONE
    }
}
