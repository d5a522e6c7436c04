/*
 * Lists share scopes, each pairing an owner code with its paths; Gson nests the SubScope objects
 * inside the scopes array.
 */
package com.velbevan.workplus.module.table.api.req

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ShareTemplateReq(
    @SerializedName("scopes")
    val scopes: ArrayList<SubScope> = arrayListOf()
) {
    class SubScope (
        @SerializedName("owner_code")
        var ownerCode: String = "",
        @SerializedName("paths")
        val paths: ArrayList<String> = arrayListOf()
    )
}
