package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/** The accounts a batch invite created and those that already existed, with the password new accounts got. */
class OrganizationBatchEmployeesResult(
    @SerializedName("successes")
    val successes: OrganizationBatchEmployeesAccounts? = null,
    @SerializedName("exists")
    val exists: OrganizationBatchEmployeesAccounts? = null,
    @SerializedName("default_password")
    val defaultPassword: String? = null
)
