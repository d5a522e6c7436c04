package com.selnotro.atwork.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.selnotro.atwork.R;
import com.selnotro.atwork.modules.login.util.BasePermissionHelperV2;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

/** Small screen helpers: the soft keyboard, the base permissions, the alert for a refused permission. */
public class AtworkUtil {

    /** The permissions the app works with are granted. */
    public static boolean hasBasePermissions(Context context) {
        for (String permission : BasePermissionHelperV2.BASE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view. */
    public static void hideInput(Activity activity) {
        if (activity != null) {
            hideInput(activity, activity.getCurrentFocus());
        }
    }

    /** Tells that the permission was refused and offers the app's system settings page to grant it. */
    public static void popAuthSettingAlert(Context activity, String permission) {
        new AtworkAlertDialog(activity)
                .setContent(activity.getString(R.string.alert_permission_denied, permission))
                .setBrightBtnText(R.string.go_to_settings)
                .setClickBrightColorListener(dialog -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }

    /** Whether the phone is in a call of its own (a ringing or held system call). */
    public static boolean isSystemCalling() {
        android.media.AudioManager audio = (android.media.AudioManager) com.w6s.W6sKt.getCtxApp().getSystemService(Context.AUDIO_SERVICE);
        int mode = audio == null ? android.media.AudioManager.MODE_NORMAL : audio.getMode();
        return mode == android.media.AudioManager.MODE_IN_CALL || mode == android.media.AudioManager.MODE_RINGTONE;
    }
}
