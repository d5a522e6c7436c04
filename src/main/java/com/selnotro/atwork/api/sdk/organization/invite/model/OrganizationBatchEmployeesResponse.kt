/*
 * The answer to a batch employee invite, whose result holds the created and existing accounts.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class OrganizationBatchEmployeesResponse : BasicResponseJSON() {

    @SerializedName("result")
    var result: OrganizationBatchEmployeesResult? = null
}
