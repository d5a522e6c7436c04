package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.support.AtworkConfig

/** A step of the anonymous device secret exchange; the second step carries the ticket. */
data class DeviceAuthRequest(
    @SerializedName("domain_id")
    val domainId: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("nonce")
    val nonce: String,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("device_auth_algorithm")
    val deviceAuthAlgorithm: String? = null,
    @SerializedName("public_key")
    val publicKeyBase64: String? = null,
    @SerializedName("ticket")
    val ticket: String? = null,
    @SerializedName("device_id")
    val deviceId: String = AtworkConfig.DEVICE_ID
)
