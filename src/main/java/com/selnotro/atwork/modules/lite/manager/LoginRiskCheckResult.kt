package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo

/**
 * 登录风险检测结果：决策结论 + pulse/principal。
 * */
data class LoginRiskCheckResult(
    val decision: LoginRiskDecision,
    private val pulse: ClientPulseInfo?,
    private val principal: QueryAdvancedEnvInfo?,
)
