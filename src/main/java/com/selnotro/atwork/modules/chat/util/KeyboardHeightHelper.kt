package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.utils.DensityUtil

/** The height of the panels (more, emoji, voice) that take the soft keyboard's place. */
object KeyboardHeightHelper {

    /** A keyboard of this height or less was not measured yet: the panels get the default height. */
    private const val MIN_KEYBOARD_DP = 150

    private const val DEFAULT_PANEL_DP = 260

    /** The keyboard's last height, or the default when it was never (or not sensibly) measured. */
    @JvmStatic
    fun getFunctionAreaShowHeight(keyboardHeight: Int): Int {
        val min = DensityUtil.dip2px(MIN_KEYBOARD_DP.toFloat())
        return if (keyboardHeight > min) keyboardHeight else DensityUtil.dip2px(DEFAULT_PANEL_DP.toFloat())
    }
}
