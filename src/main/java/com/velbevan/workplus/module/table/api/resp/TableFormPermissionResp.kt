/*
 * Response envelope for form permissions; result can be reassigned and defaults to
 * TableFormPermission() when missing.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class TableFormPermissionResp(
    @SerializedName("result") var result: TableFormPermission = TableFormPermission(),
): BasicResponseJSON()
