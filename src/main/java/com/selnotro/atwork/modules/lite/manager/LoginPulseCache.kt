package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo

/**
 * 缓存快照：登录探测 + 主体鉴权结果
 * */
internal data class LoginPulseCache(
    val pulse: ClientPulseInfo,
    /** 主体鉴权拿到的 license */
    val principal: QueryAdvancedEnvInfo?,
    val principalApiUrl: String?,
    /** 主体鉴权失败原因 */
    val principalError: Throwable?,
    /** 缓存时刻的账号名 */
    val username: String?,
    val createTime: Long
)
