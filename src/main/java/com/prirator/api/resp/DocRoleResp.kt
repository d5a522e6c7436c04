package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.prirator.model.Doc
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's role on a docs-centre item: its ACL bits (see CommonUtilKt's can* checks). */
class DocRoleResp(
    @SerializedName("result") val result: Result = Result()
) : BasicResponseJSON() {

    class Result(
        @SerializedName("acl") val acl: Int = 0,
        /** The item as the server keeps it, with the user's ACL. */
        @SerializedName("item") val item: Doc? = null
    ) {
        val doc: Doc get() = (item ?: Doc()).also { it.acl = acl }
    }
}
