package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The members of a docs-centre item and their roles on it. */
class DocRolesResp(
    @SerializedName("result") val result: List<Member> = listOf()
) : BasicResponseJSON() {

    class Member(
        @SerializedName("user_id") val userId: String = "",
        @SerializedName("name") val name: String = "",
        /** "owner" or "assistant". */
        @SerializedName("role") val role: String = ""
    )
}
