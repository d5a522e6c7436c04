package com.selnotro.atwork.api.sdk.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Reads parts of an API answer's text. */
public final class NetWorkHttpResultHelper {

    private NetWorkHttpResultHelper() {
    }

    /** The "result" of an answer as JSON text; null when the answer has none or is no JSON object. */
    public static String getResultText(String answer) {
        if (answer == null || answer.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(answer);
            if (!element.isJsonObject()) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            JsonElement result = object.get("result");
            return result == null || result.isJsonNull() ? null : result.toString();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
