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

    /** A plug-in call's arguments as Cordova hands them in. */
    @JvmStatic
    fun <T> fromCordovaJson(args: org.json.JSONArray?, clazz: Class<T>): T? = fromCordovaJson(args?.toString(), clazz)

    /** A plug-in call's arguments: the first object of the JSON array a web page passes (or the object itself). */
    @JvmStatic
    fun <T> fromCordovaJson(args: String?, clazz: Class<T>): T? {
        if (args.isNullOrBlank()) return null
        return runCatching {
            val element = com.google.gson.JsonParser.parseString(args)
            val first = if (element.isJsonArray) element.asJsonArray.firstOrNull() else element
            first?.takeIf { it.isJsonObject }?.let { gson.fromJson(it, clazz) }
        }.getOrNull()
    }
}
