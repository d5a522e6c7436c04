// Stand-in for the face recognition vendor SDK (not served): initialising marks it ready; its capture
// screen (FaceCaptureActivity) takes the face with the phone's camera.
package com.facebio;

import android.content.Context;
import android.content.Intent;

public final class FaceBioSdk {

    private static boolean initialized;

    private FaceBioSdk() {
    }

    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** The vendor's face capture screen (its result: the photo's path, BIO_FACE_PHOTO_PATH). */
    public static Intent getCaptureIntent(Context context, String username) {
        return new Intent(context, FaceCaptureActivity.class);
    }
}
