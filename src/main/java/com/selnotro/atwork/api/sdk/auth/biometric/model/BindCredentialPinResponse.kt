/*
 * Gson-mapped response that yields the confirmation pin, read from a top-level field or from a
 * nested result object.
 */
package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class BindCredentialPinResponse(
    @SerializedName("result")
    private val result: BindCredentialPinResult? = null,
    @SerializedName("pin")
    private val pin: String? = null
) : BasicResponseJSON() {

    /**
     * 获取确认秘钥
     */
    fun getPinValue(): String {
        // A non-blank top-level pin wins; otherwise the nested result's non-blank pin; otherwise
        // an empty string.
        return when {
            pin.isNullOrBlank().not() -> pin!!

            result?.pin.isNullOrBlank().not() -> result!!.pin
            else -> ""
        }
    }
}
