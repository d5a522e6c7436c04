/*
 * Holds a template definition that Gson fills from application, skeleton and workspace keys; it is
 * not Parcelable, and only skeletonId is readable outside the class.
 */
package com.velbevan.workplus.module.table.api.resp

import com.google.gson.annotations.SerializedName

data class TableTemplateDefinitions(

    @SerializedName("application_id")
    private val applicationId: Int = 0,

    @SerializedName("application_name")
    private val applicationName: String = "",

    @SerializedName("skeleton_id")
    val skeletonId: String = "",

    @SerializedName("workspace_id")
    private val workspaceId: Int = 0,

    @SerializedName("workspace_name")
    private val workspaceName: String = ""
)
