/*
 * Gson request body for sharing a user registry code, with an optional survival time in seconds.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

class UserRegistryShareRequest(
    @SerializedName("code")
    private val code: String,

    @SerializedName("survival_seconds")
    private val survivalSeconds: Long? = null
)
