// Stand-in for KProgressHUD (com.kaopiz.kprogresshud): a dialog with a spinning progress indicator over a dimmed screen.
package com.kaopiz.kprogresshud;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class KProgressHUD {

    public enum Style {
        /** A spinner with no progress value. */
        SPIN_INDETERMINATE
    }

    private final Context context;
    private Dialog dialog;
    private ObjectAnimator spin;
    private boolean cancellable;
    private int animationSpeed = 1;
    private float dimAmount;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /**
     * The style is ignored and the HUD always shows a plain ProgressBar, whereas KProgressHUD
     * picks its indicator view from the style.
     */
    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    /** How fast the spinner turns: one turn takes 2 s divided by the speed. */
    public KProgressHUD setAnimationSpeed(int speed) {
        this.animationSpeed = Math.max(1, speed);
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        if (dialog == null) {
            ProgressBar spinner = new ProgressBar(context);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            FrameLayout box = new FrameLayout(context);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xCC000000);
            box.addView(spinner);
            spin = ObjectAnimator.ofFloat(spinner, View.ROTATION, 0f, 360f);
            spin.setDuration(2000L / animationSpeed);
            spin.setRepeatCount(ValueAnimator.INFINITE);
            spin.setInterpolator(new LinearInterpolator());

            dialog = new Dialog(context);
            dialog.setContentView(box);
            dialog.setCancelable(cancellable);
            dialog.setOnDismissListener(d -> spin.cancel());
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().setDimAmount(dimAmount);
            }
        }
        dialog.show();
        spin.start();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
