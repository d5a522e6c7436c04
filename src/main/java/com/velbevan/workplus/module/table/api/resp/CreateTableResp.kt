/*
 * Gson response whose "result" field holds the created table record, defaulting to an empty
 * record.
 */
package com.velbevan.workplus.module.table.api.resp

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class CreateTableResp(

    @SerializedName("result")
    val result: MyTableRecord = MyTableRecord()

): BasicResponseJSON()
