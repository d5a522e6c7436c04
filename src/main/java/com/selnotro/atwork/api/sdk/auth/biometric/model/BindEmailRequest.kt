/*
 * Gson request body for binding an email address; its fields are private, so callers fill them
 * through the constructor and Gson reads them by reflection.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

data class BindEmailRequest(
    /* 邮件地址 */
    @SerializedName("email")
    private var email: String = "",
    /* 验证码 */
    @SerializedName("code")
    private var code: String? = null,
    /* 私钥 */
    @SerializedName("pin")
    private var pin: String? = null,
    /* 操作类型 */
    @SerializedName("operation")
    private var operation: String? = null
)
