package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** The code matched: verified is true. */
data class VerifySecurityCodeResult(
    @SerializedName("verified")
    val verified: Boolean = false
)
