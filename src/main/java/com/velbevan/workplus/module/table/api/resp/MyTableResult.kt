/*
 * Listing body with the records and the server's total_count, which default to empty and zero when
 * the keys are missing.
 */
package com.velbevan.workplus.module.table.api.resp

import com.google.gson.annotations.SerializedName

data class MyTableResult(
    @SerializedName("records") val records:List<MyTableRecord> = arrayListOf(),
    @SerializedName("total_count") val totalCount: Int = 0
)
