package com.selnotro.atwork.infrastructure.model.device

import com.google.gson.annotations.SerializedName

/**
 * The keys the server hands a device with its secret: signKey signs requests (HMAC-SHA1), aesKey
 * (base64) encrypts request bodies and answers (AES-CBC).
 */
data class DeviceAuthKey(
    @SerializedName("sign_key")
    val signKey: String,
    @SerializedName("aes_key")
    val aesKey: String
)
