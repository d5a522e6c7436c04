/*
 * The response envelope; its result, when present, holds the client pulse info.
 */
package com.selnotro.atwork.api.sdk.boss.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo

class BossClientPulseResponse(
    @SerializedName("result") val result: ClientPulseInfo? = null
) : BasicResponseJSON()
