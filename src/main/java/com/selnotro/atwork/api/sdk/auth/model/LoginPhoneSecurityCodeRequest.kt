/*
 * Gson request body asking for a phone login code; phone_nation defaults to "86", and unlike the
 * email form survival_seconds defaults to 600 and there is no gateway.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginPhoneSecurityCodeRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("phone_nation") private val phoneNation: String = "86",
    @SerializedName("bits") private val bits: Int = 6,
    @SerializedName("frozen_seconds") private val frozenSeconds: Long = 60,
    @SerializedName("survival_seconds") private val survivalSeconds: Long = 600,
    @SerializedName("captcha") private val captcha: String? = null
)
