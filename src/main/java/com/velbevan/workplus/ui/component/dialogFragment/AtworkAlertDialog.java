/*
 * A chainable alert dialog. The constructor inflates one layout and gives the window a transparent
 * background at 80% of the screen width. It then looks up every view, wires the two buttons and
 * applies the type. Each setter returns the dialog so calls can chain. The title and message views
 * hide themselves while their text is empty: every setter that touches them re-runs the matching
 * refresh method. `mType` and `mDismissOnBrightClick` are read at click time, so they can still be
 * changed after the dialog is shown.
 */
package com.velbevan.workplus.ui.component.dialogFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotro.atwork.utils.AtworkUtil;

import com.velbevan.workplus.ui.component.R;

/**
 * The app's alert: an optional icon and title, a message (or, for {@link Type#INPUT}, a text
 * input), an optional tip below it, and a dead (cancel) and a bright (confirm) button.
 * <p>
 * A button click calls its listener and then closes the dialog, except after
 * {@link #setClickBrightColorListenerWithDismiss}, whose listener (and the input listener) decide
 * when the dialog closes. A bright click on an {@link Type#INPUT} dialog hands the input to the
 * {@link OnEditInputListener} first.
 */
public class AtworkAlertDialog extends Dialog implements AtworkAlertInterface {

    public enum Type {
        /** A message, centred. */
        SIMPLE,
        /** A message under a title, aligned to the start. */
        CLASSIC,
        /** A text input instead of the message. */
        INPUT
    }

    public interface ClickBrightColorListener {
        void onClick(AtworkAlertInterface dialog);
    }

    public interface ClickDeadColorListener {
        void onClick(AtworkAlertInterface dialog);
    }

    public interface OnEditInputListener {
        void onEditInput(String input);
    }

    /** The input of an {@link Type#INPUT} dialog. */
    public final EditText mEtInputContent;

    private final ImageView mIvAlertIcon;
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private final TextView mTvBottomTip;
    private final TextView mTvDeadColor;
    private final TextView mTvBrightColor;

    /**
     * Read on each bright click to decide whether the input text is handed to
     * `mOnEditInputListener`.
     */
    private Type mType = Type.SIMPLE;
    /**
     * Mirrors the last value passed to `setCancelable`, so `isCancelable` can report it; starts
     * true, the same as a new `Dialog`.
     */
    private boolean mCancelable = true;
    private boolean mTitleHidden;
    /**
     * Cleared only by `setClickBrightColorListenerWithDismiss` and set again by
     * `setClickBrightColorListener`, so whichever of the two was called last decides.
     */
    private boolean mDismissOnBrightClick = true;
    private ClickBrightColorListener mClickBrightColorListener;
    private ClickDeadColorListener mClickDeadColorListener;
    private OnEditInputListener mOnEditInputListener;

    public AtworkAlertDialog(Context context) {
        this(context, Type.SIMPLE);
    }

    public AtworkAlertDialog(Context context, Type type) {
        super(context);
        // Window features must be requested before content is set; requesting one after
        // `setContentView` throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_alert, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // For example, a 1080 px wide screen gives an 864 px wide dialog; the height wraps the
            // content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mIvAlertIcon = view.findViewById(R.id.iv_alert_icon);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvContent = view.findViewById(R.id.tv_content);
        mEtInputContent = view.findViewById(R.id.et_input_text);
        mTvBottomTip = view.findViewById(R.id.tv_bottom_tips);
        mTvDeadColor = view.findViewById(R.id.tv_dead_color);
        mTvBrightColor = view.findViewById(R.id.tv_bright_color);

        // The dead listener runs while the dialog is still showing, and `dismiss` follows in every
        // case, so this listener cannot keep the dialog open.
        mTvDeadColor.setOnClickListener(v -> {
            if (mClickDeadColorListener != null) {
                mClickDeadColorListener.onClick(this);
            }
            dismiss();
        });
        // The input is handed over first, then the bright listener runs, so that listener already
        // sees what the input listener did with the text.
        mTvBrightColor.setOnClickListener(v -> {
            if (mType == Type.INPUT && mOnEditInputListener != null) {
                mOnEditInputListener.onEditInput(mEtInputContent.getText().toString());
            }
            if (mClickBrightColorListener != null) {
                mClickBrightColorListener.onClick(this);
            }
            if (mDismissOnBrightClick) {
                dismiss();
            }
        });
        // Runs last because it uses the views found above; its content refresh also hides the
        // message at first, while its text is empty.
        setType(type);
    }

    public AtworkAlertDialog setType(Type type) {
        mType = type;
        mEtInputContent.setVisibility(type == Type.INPUT ? View.VISIBLE : View.GONE);
        // CLASSIC aligns the message to the start, under the title; the other types centre it.
        mTvContent.setGravity(type == Type.CLASSIC ? Gravity.START : Gravity.CENTER_HORIZONTAL);
        refreshContentVisibility();
        return this;
    }

    /**
     * Resolves the string and goes through the String overload, so the title's visibility is
     * refreshed as well.
     */
    public AtworkAlertDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public AtworkAlertDialog setTitleText(String title) {
        mTvTitle.setText(title);
        refreshTitleVisibility();
        return this;
    }

    public String getTitleText() {
        return mTvTitle.getText().toString();
    }

    /**
     * No method clears `mTitleHidden`, so a later `setTitleText` call changes the text but keeps
     * the title hidden.
     */
    public AtworkAlertDialog hideTitle() {
        mTitleHidden = true;
        refreshTitleVisibility();
        return this;
    }

    public AtworkAlertDialog setContent(int resId) {
        return setContent(getContext().getString(resId));
    }

    public AtworkAlertDialog setContent(String content) {
        mTvContent.setText(content);
        refreshContentVisibility();
        return this;
    }

    /**
     * The icon is made visible here, and no method in this class hides it again.
     */
    public AtworkAlertDialog setAlertIcon(int resId) {
        mIvAlertIcon.setImageResource(resId);
        mIvAlertIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setBottomTip(int resId) {
        mTvBottomTip.setText(resId);
        mTvBottomTip.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setBrightBtnText(int resId) {
        mTvBrightColor.setText(resId);
        return this;
    }

    public AtworkAlertDialog setDeadBtnText(int resId) {
        return setDeadBtnText(getContext().getString(resId));
    }

    public AtworkAlertDialog setDeadBtnText(String text) {
        mTvDeadColor.setText(text);
        return this;
    }

    public AtworkAlertDialog hideBrightBtn() {
        mTvBrightColor.setVisibility(View.GONE);
        return this;
    }

    public AtworkAlertDialog hideDeadBtn() {
        mTvDeadColor.setVisibility(View.GONE);
        return this;
    }

    /**
     * Also restores dismiss-on-click, undoing an earlier `setClickBrightColorListenerWithDismiss`.
     */
    public AtworkAlertDialog setClickBrightColorListener(ClickBrightColorListener listener) {
        mClickBrightColorListener = listener;
        mDismissOnBrightClick = true;
        return this;
    }

    /** The bright button calls {@code listener} and leaves the dialog open; the caller closes it. */
    public AtworkAlertDialog setClickBrightColorListenerWithDismiss(ClickBrightColorListener listener) {
        mClickBrightColorListener = listener;
        mDismissOnBrightClick = false;
        return this;
    }

    public ClickBrightColorListener getClickBrightColorListener() {
        return mClickBrightColorListener;
    }

    public AtworkAlertDialog setClickDeadColorListener(ClickDeadColorListener listener) {
        mClickDeadColorListener = listener;
        return this;
    }

    public ClickDeadColorListener getClickDeadColorListener() {
        return mClickDeadColorListener;
    }

    public AtworkAlertDialog setOnEditInputListener(OnEditInputListener listener) {
        mOnEditInputListener = listener;
        return this;
    }

    /**
     * Goes through the overridden `setCancelable`, so `mCancelable` stays in step with the dialog.
     */
    public AtworkAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public AtworkAlertDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public AtworkAlertDialog setInputHint(int resId) {
        mEtInputContent.setHint(resId);
        return this;
    }

    /** Fills the input with [text], all of it selected when [selectAll]. */
    public AtworkAlertDialog setEditTextLabel(String text, boolean selectAll) {
        // `selectAll` must follow `setText`, because setting the text resets the selection.
        mEtInputContent.setText(text);
        if (selectAll) {
            mEtInputContent.selectAll();
        }
        return this;
    }

    /** Focuses the input and raises the keyboard. */
    public AtworkAlertDialog showInput(Activity activity) {
        // Focus comes first, so the keyboard raised next is aimed at this input.
        mEtInputContent.requestFocus();
        AtworkUtil.showInput(activity, mEtInputContent);
        return this;
    }

    public void hideInput(Activity activity) {
        AtworkUtil.hideInput(activity, mEtInputContent);
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    /**
     * Records the flag before passing it to `Dialog`, which is the only place `isCancelable` reads
     * it from.
     */
    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        super.setCancelable(flag);
    }

    public AtworkAlertDialog showBrightBtn() {
        mTvBrightColor.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog showDeadBtn() {
        mTvDeadColor.setVisibility(View.VISIBLE);
        return this;
    }

    public AtworkAlertDialog setContentTextColor(int color) {
        mTvContent.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setBrightBtnTextColor(int color) {
        mTvBrightColor.setTextColor(color);
        return this;
    }

    public AtworkAlertDialog setDeadBtnTextColor(int color) {
        mTvDeadColor.setTextColor(color);
        return this;
    }

    /**
     * Shown only when not hidden and non-empty. For example, after `setTitleText("")`, or after
     * `hideTitle` with any text, the title is `GONE` and takes no space.
     */
    private void refreshTitleVisibility() {
        mTvTitle.setVisibility(!mTitleHidden && mTvTitle.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty message is `GONE` rather than invisible, so an INPUT dialog with no message shows
     * only the input.
     */
    private void refreshContentVisibility() {
        mTvContent.setVisibility(mTvContent.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
}
