package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

/** A one-use ticket and the server nonce that signs its follow-up request. */
data class SecretTicketResult(
    @SerializedName("ticket")
    val ticket: String,
    @SerializedName("nonce")
    val nonce: String
)
