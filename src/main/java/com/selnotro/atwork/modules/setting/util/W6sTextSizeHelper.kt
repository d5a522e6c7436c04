package com.selnotro.atwork.modules.setting.util

import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp

/** The text size the user chose for the app, as web pages take it (a zoom percentage, 100 the normal size). */
object W6sTextSizeHelper {

    private const val SP = "sp_text_size"
    private const val KEY_LEVEL = "KEY_TEXT_SIZE_LEVEL"

    /** The chosen level: 0 normal, each step above 10 % larger. */
    @JvmStatic
    fun getTextSizeLevel(): Int = PreferencesUtils.getInt(ctxApp, SP, KEY_LEVEL, 0)

    @JvmStatic
    fun getWebviewTextSizeSetNative(): Int = 100 + 10 * getTextSizeLevel()
}
