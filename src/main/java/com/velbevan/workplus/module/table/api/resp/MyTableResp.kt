/*
 * Response envelope whose result holds the table listing; a missing result key leaves an empty
 * MyTableResult.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class MyTableResp(
    @SerializedName("result") val result: MyTableResult = MyTableResult(),
): BasicResponseJSON()
