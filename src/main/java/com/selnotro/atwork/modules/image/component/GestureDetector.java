/*
 * Wraps the platform gesture detector so a single listener gets its usual callbacks plus onUp when
 * a finger lifts; callers feed every touch event to onTouchEvent.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/** Android's gesture detector whose listener is also told when the finger lifts (onUp). */
public class GestureDetector {

    public static class SimpleOnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
        /**
         * An override returning true marks the lift handled.
         */
        public boolean onUp(MotionEvent event) {
            return false;
        }
    }

    private final android.view.GestureDetector mDetector;
    private final SimpleOnGestureListener mListener;

    public GestureDetector(Context context, SimpleOnGestureListener listener) {
        mDetector = new android.view.GestureDetector(context, listener);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Runs after the platform detector has handled this UP, so its callbacks come first;
            // either one returning true counts.
            handled |= mListener.onUp(event);
        }
        return handled;
    }
}
