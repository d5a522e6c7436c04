/*
 * The network call, text extraction, Gson parse and mapping run in order on the IO dispatcher
 * inside one runCatching, so each early exit and any thrown exception end in unknown().
 */
package com.selnotro.atwork.modules.lite.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesSyncNetService
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.GlobalSettings
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentCapabilities
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 预绑定阶段拉取域设置并解析环境能力配置，失败时返回 unknown。
 */
internal object PreBindEnvironmentCapabilitiesLoader {

    suspend fun load(
        context: Context,
        liteBindConfig: LiteBindConfig
    ): PreBindEnvironmentCapabilities {
        return withContext(Dispatchers.IO) {
            runCatching {
                // The `?: return@runCatching` leaves only the runCatching lambda, making unknown()
                // its value instead of returning from load.
                val response = DynamicPropertiesSyncNetService.getInstance().getDomainSettings(
                    context,
                    AppUtil.getPackageName(context),
                    liteBindConfig.apiUrl,
                    liteBindConfig.domainId
                ) ?: return@runCatching PreBindEnvironmentCapabilities.unknown()

                // Blank text is treated the same as no text, so an empty body never reaches Gson.
                val resultText = NetWorkHttpResultHelper.getResultText(response.result)
                    ?.takeIf { it.isNotBlank() }
                    ?: return@runCatching PreBindEnvironmentCapabilities.unknown()

                // fromJson can give null, for example for the text null, so the safe call passes
                // null domainSettings on to from().
                val settings = Gson().fromJson(resultText, GlobalSettings::class.java)
                PreBindEnvironmentCapabilities.from(
                    targetDomainId = liteBindConfig.domainId,
                    settings = settings?.domainSettings
                )
            }.getOrElse {
                PreBindEnvironmentCapabilities.unknown()
            }
        }
    }
}
