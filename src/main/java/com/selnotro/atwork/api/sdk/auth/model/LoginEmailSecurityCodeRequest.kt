/*
 * Gson request body asking for an email login code; its private fields are read only by
 * reflection, and bits, frozen_seconds and survival_seconds default to 6, 60 and 300.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginEmailSecurityCodeRequest(
    @SerializedName("email") private val email: String,
    @SerializedName("bits") private val bits: Int = 6,
    @SerializedName("frozen_seconds") private val frozenSeconds: Long = 60,
    @SerializedName("survival_seconds") private val survivalSeconds: Long = 300,
    @SerializedName("gateway") private val gateway: String? = null,
    @SerializedName("captcha") private val captcha: String? = null
)
