package com.selnotro.atwork.infrastructure.utils.language

import android.content.Context
import android.content.res.Configuration
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import java.util.Locale

object LanguageUtil {

    /** The languages the app offers, by the index getLanguageSupport gives. */
    private val SUPPORTED = arrayOf(Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH)

    /**
     * The context with the language the user chose in the app; the context as it is when the
     * system language is followed.
     */
    @JvmStatic
    fun checkLanguageSetting(context: Context): Context {
        val setting = CommonShareInfo.getLanguageSetting(context)
        if (setting !in SUPPORTED.indices) {
            return context
        }
        val locale = SUPPORTED[setting]
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /** 0 simplified Chinese, 1 traditional Chinese, 2 English: the language the app shows. */
    @JvmStatic
    fun getLanguageSupport(context: Context): Int {
        val setting = CommonShareInfo.getLanguageSetting(context)
        if (setting in SUPPORTED.indices) {
            return setting
        }
        val locale = context.resources.configuration.locales[0]
        if (locale.language != "zh") {
            return 2
        }
        val traditional = locale.script == "Hant" || locale.country in setOf("TW", "HK", "MO")
        return if (traditional) 1 else 0
    }

    @JvmStatic
    fun isZhLocal(context: Context): Boolean = getLanguageSupport(context) != 2

    @JvmStatic
    fun isEnLocal(context: Context): Boolean = getLanguageSupport(context) == 2
}
