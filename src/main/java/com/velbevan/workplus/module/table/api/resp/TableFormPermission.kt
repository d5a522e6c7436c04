package com.velbevan.workplus.module.table.api.resp

import com.google.gson.annotations.SerializedName

/**
 * The answer of a form permission check: whether the user may fill in the form.
 */
class TableFormPermission(
    @SerializedName("allowed") val allowed: Boolean = false
)
