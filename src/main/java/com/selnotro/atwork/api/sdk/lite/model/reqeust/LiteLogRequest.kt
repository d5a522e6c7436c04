package com.selnotro.atwork.api.sdk.lite.model.reqeust

import com.google.gson.annotations.SerializedName

/** A log entry of the lite edition. */
class LiteLogRequest(
    @SerializedName("type")
    val type: String,
    @SerializedName("content")
    val content: String
)
