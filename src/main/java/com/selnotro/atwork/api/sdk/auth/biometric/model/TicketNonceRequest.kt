package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName

/** Asks for a code to the user's own phone with the ticket and nonce of the user auth query. */
data class TicketNonceRequest(
    @SerializedName("ticket")
    private val ticket: String,
    @SerializedName("nonce")
    private val nonce: String
)
