/*
 * Nested pin holder that the response falls back to when its top-level pin is blank.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class BindCredentialPinResult(
    @SerializedName("pin")
    val pin: String = ""
)
