/*
 * Gson request body asking for a phone code to recover credentials; it has the phone login
 * defaults of 86, 6, 60 and 600, but no captcha field.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class RecoverCredentialsPhoneSecurityCodeRequest(
    @SerializedName("phone") private val phone: String,
    @SerializedName("phone_nation") private val phoneNation: String = "86",
    @SerializedName("bits") private val bits: Int = 6,
    @SerializedName("frozen_seconds") private val frozenSeconds: Long = 60,
    @SerializedName("survival_seconds") private val survivalSeconds: Long = 600
)
