package com.selnotro.atwork.api.sdk.wallet_1.requestJson

import com.google.gson.annotations.SerializedName

/** An encrypted request body: base64 AES-CBC cipher text of the plain JSON body. */
data class WalletEncryptRequestJson(
    @SerializedName("encrypt")
    val encrypt: String?
)
