/*
 * Gson request body asking for an emailed code to recover credentials; unlike the login form,
 * gateway is non-null and defaults to "default".
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class RecoverCredentialsEmailSecurityCodeRequest(
    @SerializedName("email") private val email: String,
    @SerializedName("bits") private val bits: Int = 6,
    @SerializedName("frozen_seconds") private val frozenSeconds: Long = 60,
    @SerializedName("survival_seconds") private val survivalSeconds: Long = 300,
    @SerializedName("gateway") private val gateway: String = "default",
)
