/*
 * Keeps a full-screen activity's content above the soft keyboard. assistActivity hooks a global
 * layout listener onto the first child of android.R.id.content. On each layout pass, that child's
 * height is set from the window's visible frame.
 */
package com.selnotro.atwork.infrastructure.utils.androidBug;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A full-screen activity does not shrink for the soft keyboard (Android issue 5497): its content
 * is resized here to the part of the screen the keyboard leaves.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            // The instance is not stored; the listener registered in the constructor keeps it
            // alive.
            new AndroidBug5497Workaround(activity);
        }
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = mChildOfContent == null ? null : (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A gap over a quarter of the root height counts as the keyboard. For example, a root
            // of 2000 and a visible height of 1200 give a gap of 800, which is over 500, so the
            // height becomes 1200. A gap of 100 keeps the full 2000.
            mLayoutParams.height = heightDifference > usableHeightSansKeyboard / 4 ? usableHeightSansKeyboard - heightDifference : usableHeightSansKeyboard;
            mChildOfContent.requestLayout();
            // Only a change in visible height resizes again, so the layout pass triggered by
            // requestLayout does not loop.
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
