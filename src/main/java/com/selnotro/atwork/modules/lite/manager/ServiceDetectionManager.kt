package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.w6s.ctxApp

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
}
