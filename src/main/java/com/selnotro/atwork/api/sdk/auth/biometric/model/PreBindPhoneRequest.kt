/*
 * Gson request body for the phone pre-bind call; phone, nation code (default "86") and captcha can
 * be changed after construction, but operation cannot.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class PreBindPhoneRequest(
    @SerializedName("phone")
    var phone: String = "",

    @SerializedName("phone_nation")
    var phoneNation: String = "86",

    @SerializedName("captcha")
    var captcha: String? = null,

    @SerializedName("operation")
    private val operation: String? = null,
)
