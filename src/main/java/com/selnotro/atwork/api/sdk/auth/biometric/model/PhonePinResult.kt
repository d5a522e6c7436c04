package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** A code was sent to a phone: the pin that goes back with it. */
data class PhonePinResult(
    @SerializedName("pin")
    val pin: String = ""
)
