package com.selnotro.atwork.infrastructure.model.lite

// 登录风险区域记录
data class LiteLoginRiskRegionRecord(val country: String,
                           val countryCode: String,
                           val region: String,
                           val time: Long) {
}
