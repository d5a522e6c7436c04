package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** A test push to this device: what the push channel answered (success or failure) and its vendor. */
data class DevicePushMessageResult(
    @SerializedName("success")
    val success: String? = null,
    @SerializedName("failure")
    val failure: String? = null,
    @SerializedName("device_vendor")
    val deviceVendor: String = ""
)
