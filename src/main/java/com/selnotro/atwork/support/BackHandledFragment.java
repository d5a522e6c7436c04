package com.selnotro.atwork.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.velbevan.workplus.ui.component.AtworkToast;

/**
 * The base of the app's screen fragments: finds its views once its view exists and applies the
 * skin once the fragment has set them up, and is asked first when the user presses back (true: it handled the press).
 */
public abstract class BackHandledFragment extends Fragment {

    protected Activity mActivity;

    public BackHandledFragment() {
        super();
    }

    /** The fragment's view is this layout (inflated by the Fragment itself). */
    public BackHandledFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /** The view whose views findViews looked up. */
    private View mFoundViews;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        mFoundViews = view;
    }

    /** After the fragment's own onViewCreated (its views set up), once per view; findViews too where that did not call this base's. */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (getView() != null && mFoundViews != getView()) {
            findViews(getView());
            mFoundViews = getView();
        }
        applySkin();
    }

    /** Looks up the views of the fragment's layout. */
    protected void findViews(View view) {
    }

    /** Gives the views the colours of the current skin. */
    public void applySkin() {
    }

    /** The view standing in for the status bar, when the layout draws one. */
    public View getFakeStatusBar() {
        return null;
    }

    /** A message was withdrawn while the fragment shows. */
    public void onUndoMsgReceive(com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage undoEventMessage) {
    }

    /** Tells the user the message shown was withdrawn; the screen closes once they confirm. */
    protected void showUndoDialog(Context context, com.selnotro.atwork.infrastructure.newmessage.post.event.UndoEventMessage undoEventMessage) {
        new androidx.appcompat.app.AlertDialog.Builder(context)
                .setMessage(com.selnotro.atwork.R.string.msg_was_undo)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .show();
    }

    /** The user pressed back: true when the fragment handled it, false to let the screen close. */
    protected boolean onBackPressed() {
        return false;
    }

    public String getStrings(@StringRes int resId, Object... formatArgs) {
        return isAdded() ? getString(resId, formatArgs) : "";
    }

    /** A short toast while the fragment is shown. */
    public void toast(@StringRes int resId) {
        if (isAdded()) {
            AtworkToast.showResToast(resId);
        }
    }

    public void toast(String text) {
        if (isAdded()) {
            AtworkToast.showToast(text);
        }
    }

    /** A toast that stays when the screen closes right after (shown through the application). */
    public void toastOver(@StringRes int resId) {
        AtworkToast.showResToast(resId);
    }

    public void toastOver(String text) {
        AtworkToast.showToast(text);
    }

    public String getString(Context context, @StringRes int resId) {
        return context.getString(resId);
    }

    /** Opens the screen of the intent; withAnimation: with the app's screen transition. */
    public void startActivity(Intent intent, boolean withAnimation) {
        if (!withAnimation) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        }
        startActivity(intent);
    }

    /** Opens the screen of the intent, which comes back here when closed; withAnimation as [startActivity]. */
    public void startActivityRouteBack(Intent intent, boolean withAnimation) {
        startActivity(intent, withAnimation);
    }

    public void finish() {
        finish(false);
    }

    /** Closes the fragment's screen; finishByHand: the user asked for it. */
    public void finish(boolean finishByHand) {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
