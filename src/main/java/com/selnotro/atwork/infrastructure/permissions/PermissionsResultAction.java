package com.selnotro.atwork.infrastructure.permissions;

/** What a permission request ends in: all granted, or the first permission refused. */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
