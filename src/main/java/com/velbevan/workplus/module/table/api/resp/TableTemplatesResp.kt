/*
 * Response for a template listing; only records is public, while categories and totalCount are
 * parsed into private fields with no accessor here.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class TableTemplatesResp(
    @SerializedName("categories")
    private val categories: List<Any> = mutableListOf(),
    @SerializedName("records")
    val records: MutableList<TableTemplateRecord> = mutableListOf(),
    @SerializedName("total_count")
    private val totalCount: Int = 0
) : BasicResponseJSON()
