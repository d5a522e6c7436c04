package com.selnotro.atwork.api.sdk.auth.biometric.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.auth.SecuritySettingsResult

/** The security rules of the user's source (organisation or domain): its second-factor settings. */
data class UserSourceSecurityResult(
    @SerializedName("security_settings")
    val securitySettings: SecuritySettingsResult? = null
)
