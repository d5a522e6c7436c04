/*
 * Reads and writes values in a named SharedPreferences file, which sp opens in private mode on
 * each call. Every write commits synchronously and returns whether the commit succeeded. Objects
 * go through one shared Gson: putObject stores an object's JSON text under the key, and getObject
 * parses that text back into the requested class. getObject gives null for a missing key or for
 * text it cannot parse.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

/** SharedPreferences by file name and key; objects are stored as JSON. */
public final class PreferencesUtils {

    /**
     * Gson is thread-safe, so one instance serves every putObject and getObject call.
     */
    private static final Gson GSON = new Gson();

    private PreferencesUtils() {
    }

    private static SharedPreferences sp(Context context, String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String spName, String key, String value) {
        // commit blocks until the value is written and returns false on failure, whereas apply
        // would not report failure.
        return sp(context, spName).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String spName, String key) {
        // There is no default here, so a missing key gives null, and getObject depends on that.
        return getString(context, spName, key, null);
    }

    public static String getString(Context context, String spName, String key, String defaultValue) {
        return sp(context, spName).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String spName, String key, int value) {
        return sp(context, spName).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String spName, String key, int defaultValue) {
        return sp(context, spName).getInt(key, defaultValue);
    }

    public static boolean putLong(Context context, String spName, String key, long value) {
        return sp(context, spName).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String spName, String key, long defaultValue) {
        return sp(context, spName).getLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String spName, String key, boolean value) {
        return sp(context, spName).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defaultValue) {
        return sp(context, spName).getBoolean(key, defaultValue);
    }

    public static Map<String, ?> getAll(Context context, String spName) {
        return sp(context, spName).getAll();
    }

    public static boolean putObject(Context context, String spName, String key, Object value) {
        // A null value reaches putString as null, which SharedPreferences treats as removing the
        // key.
        return putString(context, spName, key, value == null ? null : GSON.toJson(value));
    }

    public static <T> T getObject(Context context, String spName, String key, Class<T> type) {
        String json = getString(context, spName, key);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean remove(Context context, String spName, String key) {
        return sp(context, spName).edit().remove(key).commit();
    }

    public static boolean clear(Context context, String spName) {
        return sp(context, spName).edit().clear().commit();
    }
}
