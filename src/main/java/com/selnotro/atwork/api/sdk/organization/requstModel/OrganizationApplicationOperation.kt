package com.selnotro.atwork.api.sdk.organization.requstModel

import com.google.gson.annotations.SerializedName

/** What an admin does with applications to join the organisation. */
enum class OrganizationApplicationOperation {
    @SerializedName("agree")
    AGREE,

    @SerializedName("refuse")
    REFUSE,
}
