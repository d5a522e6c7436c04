package com.selnotro.atwork.modules.lite.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.w6s.ctxApp

/**
 * The on-premises (lite) edition binds enterprise servers at run time. At start the server bound
 * last becomes the app's API server and domain.
 */
object LiteManager {

    private const val SP_LITE = "sp_lite_bind"
    private const val KEY_BIND_CONFIGS = "KEY_BIND_CONFIGS"

    fun init(context: Context) {
        if (!BeeWorks.getInstance().config.isLite) return
        val current = getBindConfigs()?.lastOrNull() ?: return
        AtworkConfig.API_URL = if (current.apiUrl.endsWith("/")) current.apiUrl else current.apiUrl + "/"
        AtworkConfig.DOMAIN_ID = current.domainId
        LogUtil.i("[lite] bound server ${current.domainId}")
    }

    /** The bound servers, the current one last; null when none is bound. */
    fun getBindConfigs(): List<LiteBindConfig>? {
        val json = PreferencesUtils.getString(ctxApp, SP_LITE, KEY_BIND_CONFIGS) ?: return null
        return Gson().fromJson(json, object : TypeToken<List<LiteBindConfig>>() {}.type)
    }

    /** An API address as the app keeps it: with its scheme (http when none is typed) and ending in "/". */
    fun checkFillUrl(url: String): String {
        var value = url.trim()
        if (!value.startsWith("http://", true) && !value.startsWith("https://", true)) {
            value = "http://$value"
        }
        return if (value.endsWith("/")) value else "$value/"
    }

    /** Forgets every bound server. */
    fun clearConfigs() {
        PreferencesUtils.remove(ctxApp, SP_LITE, KEY_BIND_CONFIGS)
    }
}
