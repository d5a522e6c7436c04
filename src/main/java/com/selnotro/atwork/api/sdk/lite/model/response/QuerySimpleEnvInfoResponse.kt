/*
 * Takes the server's environment answer under "result" as a raw Gson JsonObject, not a typed
 * model.
 */
package com.selnotro.atwork.api.sdk.lite.model.response

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class QuerySimpleEnvInfoResponse(
    @SerializedName("result")
    val result: JsonObject? = null
) : BasicResponseJSON()
