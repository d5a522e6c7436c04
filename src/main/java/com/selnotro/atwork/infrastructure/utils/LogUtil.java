package com.selnotro.atwork.infrastructure.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's log. Info, warnings and errors are always written; debug and verbose lines only
 * after {@link #init(boolean)} turned them on (debug builds).
 */
public final class LogUtil {

    public static final String TAG = "W6s";

    private static volatile boolean sDebugEnabled = false;

    private LogUtil() {
    }

    public static void init(boolean debugEnabled) {
        sDebugEnabled = debugEnabled;
    }

    public static boolean isDebugEnabled() {
        return sDebugEnabled;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (sDebugEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebugEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /** Pretty-prints a JSON object or array; any other text comes back as it is. */
    public static String jsonFormat(String json) {
        if (json == null) {
            return null;
        }
        String trimmed = json.trim();
        try {
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed).toString(4);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed).toString(4);
            }
        } catch (Exception e) {
            // not JSON after all
        }
        return json;
    }
}
