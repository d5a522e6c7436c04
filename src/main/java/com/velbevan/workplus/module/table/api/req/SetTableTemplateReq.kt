/*
 * Gson body carrying owner code, document id and title, each defaulting to an empty string that is
 * still written out rather than dropped.
 */
package com.velbevan.workplus.module.table.api.req

import com.google.gson.annotations.SerializedName

class SetTableTemplateReq(
    @SerializedName("owner_code")
    var ownerCode: String = "",
    @SerializedName("document_id")
    var documentId: String = "",
    @SerializedName("title")
    var title: String = ""
)
