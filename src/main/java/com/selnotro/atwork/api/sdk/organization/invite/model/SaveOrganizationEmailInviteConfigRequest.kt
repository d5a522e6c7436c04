/*
 * Gson request body for saving an organisation's email invite account, alias and SMTP settings,
 * sent under snake_case keys.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

data class SaveOrganizationEmailInviteConfigRequest(
    @SerializedName("account") val account: String,
    @SerializedName("password") val password: String,
    @SerializedName("account_alias") val accountAlias: String,
    @SerializedName("smtp") val smtp: OrganizationEmailSmtpConfig
)
