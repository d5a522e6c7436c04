/*
 * Gson request body that applies one operation to a list of organisation application identifiers.
 */
package com.selnotro.atwork.api.sdk.organization.requstModel

import com.google.gson.annotations.SerializedName

data class ProcessOrganizationApplicationsRequest(

    @SerializedName("applications")
    private val applications: List<String>,

    @SerializedName("ops")
    private val operation: OrganizationApplicationOperation

)
