// Stand-in for the unified push (UPS) vendor SDK (not served): registering gives this install a push token; no push arrives.
package com.ups;

import android.content.Context;

import java.util.UUID;

public final class UpsPushClient {

    private static String token;

    private UpsPushClient() {
    }

    /** Registers the app for push and returns its token (the same one for later calls). */
    public static synchronized String register(Context context) {
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public static synchronized String getToken() {
        return token;
    }
}
