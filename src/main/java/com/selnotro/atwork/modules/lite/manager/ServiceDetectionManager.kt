package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.modules.auth.data.remote.remoteBuildInfoSync
import com.selnotro.atwork.modules.lite.model.LiteBindConfig
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentCapabilities
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.URI

/**
 * 服务探测管理
 */
internal object ServiceDetectionManager {

    /**
     * 初始化设备 ID
     */
    fun initDeviceId(){
        DeviceUtil.initDeviceId(ctxApp)
    }

    fun getDomainFromUrl(urlString: String): String {
        try {
            val uri = URI(urlString)
            return uri.host
        } catch (e: Exception) {
            return ""
        }
    }

    /** The server's settings as the pre-bind checks need them; unknown when they can't be read. */
    suspend fun fetchPreBindEnvironmentCapabilities(config: LiteBindConfig): PreBindEnvironmentCapabilities =
        PreBindEnvironmentCapabilitiesLoader.load(ctxApp, config)

    /**
     * The server's build info, asked for as its settings say (signed when it takes v2 requests);
     * null when those settings are unknown or the server does not answer.
     */
    suspend fun fetchBuildInfo(config: LiteBindConfig, capabilities: PreBindEnvironmentCapabilities): BuildInfoResult? {
        val secretV2ApiEnabled = capabilities.secretV2ApiEnabled ?: return null
        return withContext(Dispatchers.IO) {
            runCatching { remoteBuildInfoSync(ctxApp, config.apiUrl, config.domainId, secretV2ApiEnabled) }.getOrNull()
        }
    }
}
