/*
 * Gson request body for binding a phone number, with public mutable fields; the nation code
 * defaults to "86", and code, pin and operation default to null.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class BindPhoneRequest(
    /* 手机号  */
    @SerializedName("phone")
    var phone: String = "",

    /* 手机所在的国家号 */
    @SerializedName("phone_nation")
    var phoneNation: String = "86",

    /* 验证码 */
    @SerializedName("code")
    var code: String? = null,

    /* 确认pin */
    @SerializedName("pin")
    var pin: String? = null,

    /* 操作类型 */
    @SerializedName("operation")
    var operation: String? = null
)
