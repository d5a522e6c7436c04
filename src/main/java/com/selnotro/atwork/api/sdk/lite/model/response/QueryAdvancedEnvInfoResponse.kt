package com.selnotro.atwork.api.sdk.lite.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo

/** The licence record of the server. */
class QueryAdvancedEnvInfoResponse(
    @SerializedName("result")
    val result: QueryAdvancedEnvInfo? = null
) : BasicResponseJSON()
