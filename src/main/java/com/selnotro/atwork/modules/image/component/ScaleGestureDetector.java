/*
 * Wraps the platform pinch detector, forwarding its begin, scale and end callbacks to a listener
 * that receives this wrapper, plus the focus point on each scale step; the factor and progress are
 * read back through the wrapper.
 */
package com.selnotro.atwork.modules.image.component;

import android.content.Context;
import android.view.MotionEvent;

/** Android's pinch detector whose listener is told the pinch's centre with each step. */
public class ScaleGestureDetector {

    public static class SimpleOnScaleGestureListener {
        /**
         * Returning true consumes the step, so the next factor is measured from here; false lets
         * the change keep adding up.
         */
        public boolean onScale(ScaleGestureDetector detector, float x, float y) {
            return false;
        }

        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepts every pinch by default; returning false makes the platform detector ignore
            // the rest of that pinch.
            return true;
        }

        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    private final android.view.ScaleGestureDetector mDetector;

    public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
        mDetector = new android.view.ScaleGestureDetector(context, new android.view.ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(android.view.ScaleGestureDetector detector) {
                // The focus is the centre between the fingers, in view coordinates.
                return listener.onScale(ScaleGestureDetector.this, detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
                return listener.onScaleBegin(ScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(android.view.ScaleGestureDetector detector) {
                listener.onScaleEnd(ScaleGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public boolean isInProgress() {
        return mDetector.isInProgress();
    }
}
