// Stand-in for the voice-to-text vendor SDK (not served): creating the recognizer marks it ready; it recognises
// no speech, only telephone key tones (DTMF) in 16-bit PCM, as the keys' characters, one per tone.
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

    private static final int[] LOW = {697, 770, 852, 941};
    private static final int[] HIGH = {1209, 1336, 1477, 1633};
    private static final String KEYS = "123A456B789C*0#D";

    /** The keys of the tones in the first length samples of pcm, a tone held over several frames counted once. */
    public static String recognize(short[] pcm, int length, int sampleRate) {
        int frame = sampleRate / 50;
        StringBuilder text = new StringBuilder();
        char last = 0;
        for (int start = 0; start + frame <= length; start += frame) {
            int low = strongest(pcm, start, frame, sampleRate, LOW);
            int high = strongest(pcm, start, frame, sampleRate, HIGH);
            char key = low < 0 || high < 0 ? 0 : KEYS.charAt(low * 4 + high);
            if (key != 0 && key != last) {
                text.append(key);
            }
            last = key;
        }
        return text.toString();
    }

    /** The index of the frequency clearly strongest in the frame (Goertzel), or -1 when none stands out. */
    private static int strongest(short[] pcm, int start, int frame, int sampleRate, int[] frequencies) {
        double energy = 0;
        for (int i = start; i < start + frame; i++) {
            energy += (double) pcm[i] * pcm[i];
        }
        int best = -1;
        double bestPower = 0;
        for (int f = 0; f < frequencies.length; f++) {
            double coefficient = 2 * Math.cos(2 * Math.PI * frequencies[f] / sampleRate);
            double s1 = 0;
            double s2 = 0;
            for (int i = start; i < start + frame; i++) {
                double s0 = pcm[i] + coefficient * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            double power = s1 * s1 + s2 * s2 - coefficient * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = f;
            }
        }
        // A pure tone's power is about energy * frame / 4; it must carry a good part of the frame's energy.
        return energy > 0 && bestPower > energy * frame / 16 ? best : -1;
    }
}
