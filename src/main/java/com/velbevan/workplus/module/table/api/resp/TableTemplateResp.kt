/*
 * Wraps one template record, read from the records key, in the common response base.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class TableTemplateResp(
    @SerializedName("records")
    val template: TableTemplateRecord = TableTemplateRecord()
) : BasicResponseJSON()
