/*
 * Turns a JSON object of Sentry settings into an immutable value whose public final fields are
 * read directly. Each setting is read leniently: a wrong type, a blank string or an out-of-range
 * rate falls back to a default instead of throwing.
 */
package com.selnotro.atwork.infrastructure.beeworks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Sentry settings parsed from the BeeWorks configuration.
 */
public final class BeeWorksSentry {

    public final boolean enabled;
    @NonNull
    public final String dsn;
    @NonNull
    public final String environment;
    public final double tracesSampleRate;
    public final boolean attachScreenshot;
    public final boolean attachViewHierarchy;
    public final boolean enableCaptureFailedRequests;
    public final boolean debug;

    private BeeWorksSentry(boolean enabled, @NonNull String dsn, @NonNull String environment,
                           double tracesSampleRate, boolean attachScreenshot, boolean attachViewHierarchy,
                           boolean enableCaptureFailedRequests, boolean debug) {
        this.enabled = enabled;
        this.dsn = dsn;
        this.environment = environment;
        this.tracesSampleRate = tracesSampleRate;
        this.attachScreenshot = attachScreenshot;
        this.attachViewHierarchy = attachViewHierarchy;
        this.enableCaptureFailedRequests = enableCaptureFailedRequests;
        this.debug = debug;
    }

    @Nullable
    public static BeeWorksSentry createInstance(@Nullable JSONObject sentryObj) {
        // A missing settings object yields null rather than a disabled instance, so callers must
        // check for null.
        if (sentryObj == null) {
            return null;
        }
        boolean enabled = strictBoolean(sentryObj, "enabled");
        // The dsn defaults to an empty string and environment to "production"; both are trimmed
        // only after the blank check, so "  staging " becomes "staging".
        return new BeeWorksSentry(
            enabled,
            strictString(sentryObj, "dsn", "").trim(),
            strictString(sentryObj, "environment", "production").trim(),
            strictSampleRate(sentryObj),
            strictBoolean(sentryObj, "attachScreenshot"),
            strictBoolean(sentryObj, "attachViewHierarchy"),
            strictBoolean(sentryObj, "enableCaptureFailedRequests"),
            strictBoolean(sentryObj, "debug")
        );
    }

    private static boolean strictBoolean(JSONObject obj, String key) {
        Object value = obj.opt(key);
        // Only a real JSON boolean true counts; the string "true", the number 1 or an absent key
        // all give false.
        return value instanceof Boolean && (Boolean) value;
    }

    @NonNull
    private static String strictString(JSONObject obj, String key, String defaultValue) {
        Object value = obj.opt(key);
        if (value instanceof String) {
            String s = (String) value;
            // The blank test uses a trimmed copy but returns the untrimmed original, leaving
            // trimming to the caller.
            if (!s.trim().isEmpty()) {
                return s;
            }
        }
        return defaultValue;
    }

    private static double strictSampleRate(JSONObject obj) {
        Object value = obj.opt("tracesSampleRate");
        if (!(value instanceof Number)) {
            return 0.2d;
        }
        double sampleRate = ((Number) value).doubleValue();
        // NaN, infinite or out-of-range rates fall back to 0.2, so 1.5 gives 0.2, while an integer
        // 1 is accepted as 1.0 through doubleValue.
        if (Double.isNaN(sampleRate) || Double.isInfinite(sampleRate) || sampleRate < 0d || sampleRate > 1d) {
            return 0.2d;
        }
        return sampleRate;
    }
}
