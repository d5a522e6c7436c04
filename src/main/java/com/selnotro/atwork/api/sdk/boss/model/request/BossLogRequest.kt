package com.selnotro.atwork.api.sdk.boss.model.request

import com.google.gson.annotations.SerializedName

/** The body of a BOSS request: the request JSON, encoded (see encodeResult). */
data class BossLogRequest(
    @SerializedName("data") val data: String
)
