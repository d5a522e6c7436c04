package com.prirator.api.resp

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** The server's answer to ops=edit: the ids the online editor opens the file by. */
class DocEditResp(
    @SerializedName("result") val result: Result = Result()
) : BasicResponseJSON() {

    class Result(
        @SerializedName("id") val id: String = "",
        @SerializedName("file_id") val fileId: String = ""
    )
}
