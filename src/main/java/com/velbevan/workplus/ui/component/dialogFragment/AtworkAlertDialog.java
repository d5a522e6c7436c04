package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selnotro.atwork.R;

/**
 * The app's alert: optional icon and title, a text, a bottom tip and two buttons, the "bright"
 * (confirm) one and the "dead" (cancel) one. A button without its own listener just closes the
 * dialog.
 */
public class AtworkAlertDialog extends Dialog {

    public enum Type {
        SIMPLE,
        CLASSIC,
        INPUT
    }

    public interface OnBrightBtnClickListener {
        void onClick(AtworkAlertDialog dialog);
    }

    public interface OnDeadBtnClickListener {
        void onClick(AtworkAlertDialog dialog);
    }

    private static final int DIALOG_WIDTH_DP = 280;

    private final Type type;
    private CharSequence title;
    private boolean titleHidden;
    private CharSequence content;
    private CharSequence bottomTip;
    @DrawableRes
    private int alertIcon;
    private CharSequence brightText;
    private CharSequence deadText;
    private boolean deadHidden;
    private OnBrightBtnClickListener brightListener;
    private OnDeadBtnClickListener deadListener;

    public AtworkAlertDialog(Context context) {
        this(context, Type.CLASSIC);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public AtworkAlertDialog setTitleText(CharSequence title) {
        this.title = title;
        return this;
    }

    public AtworkAlertDialog hideTitle() {
        titleHidden = true;
        return this;
    }

    public AtworkAlertDialog setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public AtworkAlertDialog setAlertIcon(@DrawableRes int icon) {
        alertIcon = icon;
        return this;
    }

    public AtworkAlertDialog setBottomTip(@StringRes int tip) {
        bottomTip = getContext().getString(tip);
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(@StringRes int text) {
        brightText = getContext().getString(text);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(@StringRes int text) {
        deadText = getContext().getString(text);
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        deadHidden = true;
        return this;
    }

    public AtworkAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public AtworkAlertDialog setClickBrightColorListener(OnBrightBtnClickListener listener) {
        brightListener = listener;
        return this;
    }

    public AtworkAlertDialog setClickDeadColorListener(OnDeadBtnClickListener listener) {
        deadListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_atwork_alert);
        getWindow().setLayout((int) (DIALOG_WIDTH_DP * getContext().getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView icon = findViewById(R.id.iv_alert_icon);
        icon.setVisibility(alertIcon == 0 ? View.GONE : View.VISIBLE);
        if (alertIcon != 0) {
            icon.setImageResource(alertIcon);
        }
        show(findViewById(R.id.tv_alert_title), titleHidden ? null : title);
        show(findViewById(R.id.tv_alert_content), content);
        show(findViewById(R.id.tv_alert_bottom_tip), bottomTip);
        TextView bright = findViewById(R.id.tv_alert_bright);
        if (brightText != null) {
            bright.setText(brightText);
        }
        bright.setOnClickListener(v -> {
            if (brightListener != null) {
                brightListener.onClick(this);
            } else {
                dismiss();
            }
        });
        TextView dead = findViewById(R.id.tv_alert_dead);
        dead.setVisibility(deadHidden ? View.GONE : View.VISIBLE);
        if (deadText != null) {
            dead.setText(deadText);
        }
        dead.setOnClickListener(v -> {
            if (deadListener != null) {
                deadListener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    private static void show(TextView view, CharSequence text) {
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
        view.setText(text);
    }
}
