/*
 * Decides whether a backend service counts as installed, using the server version and a
 * per-service environment switch. The version is parsed into numeric dot segments and compared
 * with minBackendVersion to give MODULAR, LEGACY or UNKNOWN. LEGACY treats every service as
 * installed and UNKNOWN treats none as installed. MODULAR treats a service as installed only when
 * its switch reads true. The is-methods read live values from DomainSettingsManager, while
 * resolveServiceInstalled takes them as arguments.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager

/**
 * 统一服务开关判定：
 * - 后端版本 < 10：走原有逻辑
 * - 后端版本 >= 10：需要同时满足模块开关开启，才视为已安装
 */
class ModularizationConfig(
    private val minBackendVersion: String = "10.0.0"
) : BaseConfig() {

    companion object

    fun isBackendModularizationEnabled(): Boolean {
        val serverVersion = DomainSettingsManager.getInstance().serverVersion
        return isBackendEnabled(serverVersion)
    }

    fun isServiceInstalled(service: ModularBackendService): Boolean {
        val domainSettingsManager = DomainSettingsManager.getInstance()
        val serverVersion = domainSettingsManager.serverVersion
        val envs = domainSettingsManager.getEnvSettingValueOrNull(service.environmentKey)?.let { envValue ->
            mapOf(service.environmentKey to envValue)
        }
        return resolveServiceInstalled(service, serverVersion, envs)
    }

    fun resolveServiceInstalled(
        service: ModularBackendService,
        serverVersion: String?,
        envs: Map<String, String>?
    ): Boolean {
        return when (resolveBackendState(serverVersion)) {
            BackendModularizationState.MODULAR -> {
                // The key match ignores case and the value is trimmed, so " TRUE " enables the
                // service, while a missing key or a null map disables it.
                val rawSwitch = envs
                    ?.entries
                    ?.firstOrNull { it.key.equals(service.environmentKey, ignoreCase = true) }
                    ?.value
                    ?: return false

                rawSwitch.trim().equals("true", ignoreCase = true)
            }
            BackendModularizationState.LEGACY -> true
            BackendModularizationState.UNKNOWN -> false
        }
    }

    fun isBackendEnabled(serverVersion: String?): Boolean {
        return resolveBackendState(serverVersion) == BackendModularizationState.MODULAR
    }

    fun resolveBackendState(serverVersion: String?): BackendModularizationState {
        // A blank or missing version counts as legacy rather than unknown.
        if (serverVersion.isNullOrBlank()) {
            return BackendModularizationState.LEGACY
        }

        val currentVersion = toVersionParts(serverVersion) ?: return BackendModularizationState.UNKNOWN
        val minVersion = toVersionParts(minBackendVersion) ?: return BackendModularizationState.UNKNOWN

        return if (compareVersionParts(currentVersion, minVersion) >= 0) {
            BackendModularizationState.MODULAR
        } else {
            BackendModularizationState.LEGACY
        }
    }

    /**
     * Missing segments count as zero, so "10" equals "10.0.0", while "9.8" loses at its first
     * segment because 9 < 10.
     */
    private fun compareVersionParts(current: List<Long>, target: List<Long>): Int {
        val maxSize = maxOf(current.size, target.size)
        for (index in 0 until maxSize) {
            val currentValue = current.getOrElse(index) { 0L }
            val targetValue = target.getOrElse(index) { 0L }
            if (currentValue != targetValue) {
                return currentValue.compareTo(targetValue)
            }
        }
        return 0
    }

    private fun toVersionParts(versionText: String?): List<Long>? {
        if (versionText.isNullOrBlank()) {
            return null
        }

        val segments = versionText.trim().split(".")
        if (segments.isEmpty()) {
            return null
        }

        return segments.map { segment ->
            val digitsOnly = segment.takeWhile(Char::isDigit)
            if (digitsOnly.isEmpty()) {
                return null
            }
            // Digits too long for a Long also reject the version.
            digitsOnly.toLongOrNull() ?: return null
        }
    }
}
