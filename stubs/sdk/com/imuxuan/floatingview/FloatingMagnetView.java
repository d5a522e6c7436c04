// Stand-in for FloatingView (com.imuxuan.floatingview): a view that floats over its parent, follows
// a drag and, let go, snaps to the nearer side edge; a tap (no drag) is a click for its listener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {

    private MagnetViewListener magnetViewListener;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public FloatingMagnetView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setOnClickListener(v -> {
            if (magnetViewListener != null) {
                magnetViewListener.onClick(this);
            }
        });
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

    /** Takes the view off its parent and tells the listener. */
    public void remove() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        if (magnetViewListener != null) {
            magnetViewListener.onRemove(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // A touch becomes a drag once it passes the system touch slop. The library instead
                // counts a touch as a click by how long it lasted.
                dragging |= Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                if (dragging) {
                    setX(downX + dx);
                    setY(clamp(downY + dy, 0, parentHeight() - getHeight()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    moveToEdge();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /** Snaps to the left or right edge of the parent, whichever is nearer. */
    public void moveToEdge() {
        float center = getX() + getWidth() / 2f;
        float x = center < parentWidth() / 2f ? 0 : parentWidth() - getWidth();
        animate().x(x).setDuration(200).start();
    }

    private int parentWidth() {
        return getParent() instanceof View ? ((View) getParent()).getWidth() : getWidth();
    }

    private int parentHeight() {
        return getParent() instanceof View ? ((View) getParent()).getHeight() : getHeight();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
