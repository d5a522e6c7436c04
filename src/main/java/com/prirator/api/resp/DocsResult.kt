package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A page of a folder's items and the user's rights in the folder (acl). */
class DocsResult(
    @SerializedName("result") val result: Result = Result()
) : BasicResponseJSON() {

    class Result(
        @SerializedName("records") var records: List<Doc> = listOf(),
        @SerializedName("total_count") var totalCount: Int = 0,
        @SerializedName("acl") var acl: Int = 0
    )
}
