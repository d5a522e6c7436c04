/*
 * Gson request body that sets a new password, sending pin and code together with the client
 * principal.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class RecoverCredentialsRequest(
    @SerializedName("pin") private val pin: String,
    @SerializedName("code") private val code: String,
    @SerializedName("client_principal") private val clientPrincipal: String,
    @SerializedName("new_password") private val newPassword: String
)
