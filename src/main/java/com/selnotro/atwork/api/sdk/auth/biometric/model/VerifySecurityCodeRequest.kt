package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** The code the user typed and the pin it was sent with. */
data class VerifySecurityCodeRequest(
    @SerializedName("code")
    private val code: String,
    @SerializedName("pin")
    private val pin: String
)
