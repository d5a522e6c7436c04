/*
 * Gson response holding a shared registry URL and its survival time in seconds and minutes, all
 * nullable.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

data class UserRegistryShareResult(

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("survival_seconds")
    private val survivalSeconds: Long? = null,

    @SerializedName("survival_minutes")
    private val survivalMinutes: Long? = null
)
