/*
 * Checks runtime permissions and, if any is missing, asks the system for the whole set through a
 * one-off registration on the screen's result registry, then reports to a PermissionsResultAction.
 * One shared instance keeps a counter so that registration keys stay distinct.
 */
package com.selnotro.atwork.infrastructure.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Runtime permissions: asks the user only for those not yet granted, then tells the action. */
public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    /**
     * Numbers each registration, so two requests open at once get different registry keys.
     */
    private final AtomicInteger requests = new AtomicInteger();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (activity == null) {
            return;
        }
        // Starts true and ANDs in each check, so one missing permission brings up the dialog; an
        // empty array counts as all granted and calls onGranted at once.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            action.onGranted();
            return;
        }
        // the system's dialog answers through the screen's result registry, once
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "permissions#" + requests.incrementAndGet(), new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Drops the one-off registration before reporting, whatever the answer.
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        // A permission missing from the result counts as refused, so an empty map
                        // from a cancelled dialog reports the first requested permission.
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            action.onDenied(permission);
                            return;
                        }
                    }
                    action.onGranted();
                });
        launcher[0].launch(permissions);
    }
}
