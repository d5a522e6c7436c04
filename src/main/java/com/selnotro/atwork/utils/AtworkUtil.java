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

    /** The app's shortcut of that bundle is on the launcher (enabled). */
    public static boolean isShortcutExist(String bundleId) {
        for (androidx.core.content.pm.ShortcutInfoCompat shortcut : androidx.core.content.pm.ShortcutManagerCompat.getDynamicShortcuts(com.w6s.W6sKt.getCtxApp())) {
            if (shortcut.getId().equals(bundleId) && shortcut.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /** Puts a launcher shortcut that opens the bundle's app (through its route). */
    public static void createDynamicShortcut2Launcher(Context context, com.selnotro.atwork.infrastructure.model.app.AppBundles bundles) {
        androidx.core.content.pm.ShortcutManagerCompat.pushDynamicShortcut(context, appShortcut(context, bundles));
    }

    /** Gives the bundle's launcher shortcut the app's current name. */
    public static void updateShortcut(Context context, com.selnotro.atwork.infrastructure.model.app.AppBundles bundles) {
        androidx.core.content.pm.ShortcutManagerCompat.updateShortcuts(context, java.util.Collections.singletonList(appShortcut(context, bundles)));
    }

    /** Takes the bundle's launcher shortcut away and turns a pinned one off (its app was removed). */
    public static void disableShortcut(String bundleId) {
        Context context = com.w6s.W6sKt.getCtxApp();
        androidx.core.content.pm.ShortcutManagerCompat.removeDynamicShortcuts(context, java.util.Collections.singletonList(bundleId));
        androidx.core.content.pm.ShortcutManagerCompat.disableShortcuts(context, java.util.Collections.singletonList(bundleId), context.getString(R.string.app_shortcat_after_app_delete_title));
    }

    private static androidx.core.content.pm.ShortcutInfoCompat appShortcut(Context context, com.selnotro.atwork.infrastructure.model.app.AppBundles bundles) {
        Uri uri = Uri.parse(context.getString(R.string.route_scheme) + "://app?action=open&app_id=" + bundles.appId + "&org_id=" + bundles.mOrgId);
        String title = bundles.getTitleI18n(context);
        return new androidx.core.content.pm.ShortcutInfoCompat.Builder(context, bundles.mBundleId)
                .setShortLabel(title.isEmpty() ? bundles.appId : title)
                .setIntent(new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName()))
                .build();
    }
}
