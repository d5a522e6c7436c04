package com.selnotro.atwork.infrastructure.model.auth

import com.google.gson.annotations.SerializedName

/**
 * The second-factor rules of the user's source: when to ask (a new device, every authPeriod
 * milliseconds, or outside allowIps once ipPeriod has passed) and by what (fingerprint, phone code).
 */
data class SecuritySettingsResult(
    @SerializedName("enabled")
    val enabled: Boolean = false,
    @SerializedName("auth_new_device")
    val authNewDevice: Boolean = false,
    @SerializedName("auth_period_enabled")
    val authPeriodEnabled: Boolean = false,
    @SerializedName("auth_period")
    val authPeriod: Long = 0,
    @SerializedName("ip_period_enabled")
    val ipPeriodEnabled: Boolean = false,
    @SerializedName("ip_period")
    val ipPeriod: Long = 0,
    @SerializedName("allow_ips")
    val allowIps: List<String> = emptyList(),
    @SerializedName("biometric_auth")
    val biometricAuth: Boolean = false,
    @SerializedName("phone_auth")
    val phoneAuth: Boolean = false
)
