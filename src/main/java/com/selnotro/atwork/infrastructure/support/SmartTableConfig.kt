/*
 * Decides whether the Smart Table entry is shown and which page it opens. Environment values and
 * the server version come from injectable providers that default to DomainSettingsManager.
 * Installation is delegated to ModularizationConfig, passing along only the SMART_TABLE switch.
 * The entry needs both a non-blank base URL and an installed service.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/**
 * Smart Table 入口与服务可用性判定（统一 helper + 策略映射）：
 * - baseUrl 来自环境配置 SMART_TABLE_BASIC_URL
 * - 入口页固定追加 #/mult-table
 * - <10 走原策略：仅基础配置
 * - >=10 走原策略：基础配置 + 模块开关
 */
class SmartTableConfig(
    private val envValueProvider: (String) -> String? = { key ->
        DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key)
    },
    private val serverVersionProvider: () -> String? = {
        DomainSettingsManager.getInstance().serverVersion
    },
    private val modularizationConfig: ModularizationConfig = ModularizationConfig()
) : BaseConfig() {

    companion object

    fun getBaseUrl(): String? {
        // Surrounding whitespace is trimmed, and a value left empty is treated as absent.
        return envValueProvider("SMART_TABLE_BASIC_URL")
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    val webPageUrl: String?
        get() = getBaseUrl()?.substringBefore('#')?.plus("#/mult-table")

    fun isServiceInstalled(): Boolean {
        val envs = serviceEnvironments()
        return modularizationConfig.resolveServiceInstalled(ModularBackendService.SMART_TABLE, serverVersionProvider(), envs)
    }

    fun isEntryEnabled(): Boolean {
        // A missing base URL hides the entry even when the service is installed.
        if (getBaseUrl() == null) return false
        return isServiceInstalled()
    }

    private fun serviceEnvironments(): Map<String, String>? {
        val service = ModularBackendService.SMART_TABLE
        return envValueProvider(service.environmentKey)?.let { value ->
            mapOf(service.environmentKey to value)
        }
    }
}
