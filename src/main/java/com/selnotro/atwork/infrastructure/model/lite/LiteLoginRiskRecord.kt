package com.selnotro.atwork.infrastructure.model.lite

// 登录风险记录
data class LiteLoginRiskRecord(val username: String,
                                val ip: String,
                                private val country: String,
                                private val countryCode: String,
                                private val province: String,
                                private val city: String,
                                private val district: String,
                                private val region: String,
                                val time: Long) {
}
