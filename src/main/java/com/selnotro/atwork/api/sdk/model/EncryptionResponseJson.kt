package com.selnotro.atwork.api.sdk.model

import com.google.gson.annotations.SerializedName

/** An answer whose result is the base64 AES-CBC cipher text of the result JSON. */
class EncryptionResponseJson(
    @SerializedName("result")
    val result: String? = null
) : BasicResponseJSON()
