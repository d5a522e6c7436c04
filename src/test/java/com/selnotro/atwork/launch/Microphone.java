package com.selnotro.atwork.launch;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowAudioRecord;

/** The device's microphone: what the user holds up to it while pressing a hold-to-talk button. */
public final class Microphone {

  private static final int RATE = 16000;
  private static final int[] LOW = {697, 770, 852, 941};
  private static final int[] HIGH = {1209, 1336, 1477, 1633};

  private Microphone() {
  }

  /** Holds the view down while the telephone keys' tones play into the microphone (0.1 s each, 0.05 s apart), then lets go. */
  public static void holdWhileKeysPlay(View view, String keys) throws InterruptedException {
    short[] pcm = new short[keys.length() * RATE * 3 / 20];
    for (int k = 0; k < keys.length(); k++) {
      int index = "123A456B789C*0#D".indexOf(keys.charAt(k));
      for (int i = 0; i < RATE / 10; i++) {
        double t = (double) i / RATE;
        pcm[k * RATE * 3 / 20 + i] = (short) (6000 * (Math.sin(2 * Math.PI * LOW[index / 4] * t) + Math.sin(2 * Math.PI * HIGH[index % 4] * t)));
      }
    }
    int[] played = {0};
    ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
        int n = Math.min(size, pcm.length - played[0]);
        System.arraycopy(pcm, played[0], data, offset, n);
        played[0] += n;
        return n;
      }
    });
    long time = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
    while (played[0] < pcm.length) {
      Thread.sleep(10);
    }
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
    ShadowAudioRecord.clearSource();
  }
}
