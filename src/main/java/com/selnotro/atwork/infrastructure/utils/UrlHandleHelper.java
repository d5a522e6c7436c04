package com.selnotro.atwork.infrastructure.utils;

import android.net.Uri;

import java.util.Map;

public class UrlHandleHelper {

    /** Appends the params (URL-encoded, null values left out) to the URL's query. */
    public static String addParams(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder(url);
        boolean hasQuery = url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (!hasQuery) {
                builder.append('?');
                hasQuery = true;
            } else if (builder.charAt(builder.length() - 1) != '?' && builder.charAt(builder.length() - 1) != '&') {
                builder.append('&');
            }
            builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return builder.toString();
    }
}
