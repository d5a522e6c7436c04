package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** The user auth query: a nonce, its time and their signature with this device's id. */
data class UserAuthRequest(
    @SerializedName("uid")
    private val uid: String,
    @SerializedName("timestamp")
    private val timestamp: Long,
    @SerializedName("signature")
    private val signature: String
)
