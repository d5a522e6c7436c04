/*
 * Shares one Gson instance across every call, for both directions.
 */
package com.selnotro.atwork.infrastructure.utils;

import com.google.gson.Gson;

/** JSON through Gson; a malformed text reads as null. */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
