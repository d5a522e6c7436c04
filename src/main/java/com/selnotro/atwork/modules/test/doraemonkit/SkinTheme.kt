package com.selnotro.atwork.modules.test.doraemonkit

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** The app's skin theme: the default (light) or dark one, kept across starts. */
object SkinTheme {

    const val DEFAULT = "default"
    const val DARK = "dark"

    private const val KEY_SKIN_THEME = "KEY_SKIN_THEME"

    fun current(context: Context): String =
        PreferencesUtils.getString(context, CommonShareInfo.SP_COMMON, KEY_SKIN_THEME, DEFAULT) ?: DEFAULT

    /** Keeps the theme and shows it (open screens are recreated in it). */
    fun switchTo(context: Context, theme: String) {
        PreferencesUtils.putString(context, CommonShareInfo.SP_COMMON, KEY_SKIN_THEME, theme)
        apply(theme)
    }

    fun apply(theme: String) {
        AppCompatDelegate.setDefaultNightMode(
            if (theme == DARK) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
