package com.selnotro.atwork.api.sdk.util

import com.google.gson.Gson

/** Parses API answers; an empty or malformed answer gives null. */
object NetGsonHelper {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromNetJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrBlank()) return null
        return runCatching { gson.fromJson(json, clazz) }.getOrNull()
    }
}
