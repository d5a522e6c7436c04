package com.selnotro.atwork.api.sdk.util

import com.google.gson.JsonParser

/** Reads the "result" member of an API answer as JSON text. */
object NetWorkHttpResultHelper {

    /** The answer's "result" as text (a string result as it stands); null when the answer is not JSON or has none. */
    @JvmStatic
    fun getResultText(answer: String?): String? {
        if (answer.isNullOrBlank()) return null
        val json = runCatching { JsonParser.parseString(answer) }.getOrNull() ?: return null
        val result = (if (json.isJsonObject) json.asJsonObject.get("result") else null) ?: return null
        if (result.isJsonNull) return null
        return if (result.isJsonPrimitive) result.asString else result.toString()
    }
}
