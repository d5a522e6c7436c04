// Stand-in for the voice-to-text vendor SDK (not served): creating the recognizer marks it ready; it recognises no speech.
package com.v2t;

import android.content.Context;

public final class VoiceRecognizer {

    private static boolean created;

    private VoiceRecognizer() {
    }

    public static synchronized void create(Context context) {
        created = true;
    }

    public static synchronized boolean isCreated() {
        return created;
    }
}
