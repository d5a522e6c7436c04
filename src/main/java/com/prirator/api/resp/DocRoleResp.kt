package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The user's role on a docs-centre item: its ACL bits (see CommonUtilKt's can* checks). */
class DocRoleResp(
    @SerializedName("result") val result: Result = Result()
) : BasicResponseJSON() {

    class Result(
        @SerializedName("acl") val acl: Int = 0
    )
}
