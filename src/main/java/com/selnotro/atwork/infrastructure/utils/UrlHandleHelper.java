package com.selnotro.atwork.infrastructure.utils;

import android.net.Uri;

import java.util.Map;

public class UrlHandleHelper {

    /**
     * Fills the URL's basic placeholders with the logged-in user's values: {{user_id}},
     * {{username}}, {{domain_id}}, {{org_code}}; other placeholders stay.
     */
    public static String replaceBasicKeyParams(android.content.Context context, String url) {
        if (url == null) {
            return null;
        }
        com.selnotro.atwork.infrastructure.shared.LoginUserInfo user = com.selnotro.atwork.infrastructure.shared.LoginUserInfo.getInstance();
        return url.replace("{{user_id}}", user.getLoginUserId(context))
                .replace("{{username}}", user.getLoginUserUserName(context))
                .replace("{{domain_id}}", com.selnotro.atwork.infrastructure.support.AtworkConfig.DOMAIN_ID)
                .replace("{{org_code}}", com.selnotro.atwork.infrastructure.shared.PersonalShareInfo.getInstance().getCurrentOrg(context));
    }

    /** Appends the param (URL-encoded) to the URL's query. */
    public static String addParam(String url, String key, String value) {
        return addParams(url, java.util.Collections.singletonMap(key, value));
    }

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

    /** Markers in a page's address: immersive_dark=1 / immersive_light=1 draw under the status bar. */
    public static boolean supportImmersiveDark(String url) {
        return hasMarker(url, "immersive_dark=1");
    }

    public static boolean supportImmersiveLight(String url) {
        return hasMarker(url, "immersive_light=1");
    }

    /** hidden_share=1: the page offers no share menu. */
    public static boolean isHiddenShare(String url) {
        return hasMarker(url, "hidden_share=1");
    }

    /** viewport=1: the page is laid out by its viewport tag. */
    public static boolean supportViewport(String url) {
        return hasMarker(url, "viewport=1");
    }

    /** The title bar colour the address asks for (title_bar_color=%23RRGGBB, still encoded); null when none. */
    public static String getTitleBarColor(String url) {
        return queryValue(url, "title_bar_color");
    }

    /** The theme the address asks for (theme=red_envelope); null when none. */
    public static String getTheme(String url) {
        return queryValue(url, "theme");
    }

    private static boolean hasMarker(String url, String marker) {
        return url != null && java.util.regex.Pattern.compile("[?&#]" + java.util.regex.Pattern.quote(marker) + "(&|#|$)").matcher(url).find();
    }

    private static String queryValue(String url, String key) {
        if (url == null) {
            return null;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]" + key + "=([^&#]*)").matcher(url);
        return m.find() ? m.group(1) : null;
    }
}
