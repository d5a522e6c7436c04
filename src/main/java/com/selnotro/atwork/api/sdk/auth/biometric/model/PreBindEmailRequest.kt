/*
 * Gson request body for the email pre-bind call: an email, an optional captcha and operation, and
 * defaults of 60 frozen seconds, 300 survival seconds and the gateway "default".
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class PreBindEmailRequest(
    @SerializedName("email")
    private val email: String = "",

    @SerializedName("captcha")
    private val captcha: String? = null,

    @SerializedName("frozen_seconds")
    private val frozenSeconds: Long = 60,

    @SerializedName("survival_seconds")
    private val survivalSeconds: Long = 300,

    @SerializedName("gateway")
    private val gateway: String = "default",

    @SerializedName("operation")
    private val operation: String? = null,
)
