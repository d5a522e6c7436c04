package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/** Whether the user may invite into an organization: the admin entry that grants it, and whether only the user's own entry is visible. */
class OrganizationPreflightResult(
    @SerializedName("admin")
    val admin: OrganizationAdminInfo? = null,
    @SerializedName("only_self")
    val onlySelf: Boolean? = null
)
