package com.selnotro.atwork.modules.androidPermission

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.utils.AtworkUtil
import com.yanzhenjie.permission.AndPermission

/** The runtime permissions the screens ask for before they read the phone's files. */
object AndroidPermission {

    /** Runs [granted] once the storage permissions are had; a refusal points the user to the settings. */
    @JvmStatic
    fun checkRequestStoragePermissions(activity: Activity, granted: () -> Unit) {
        AndPermission.with(activity).runtime()
            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onGranted { granted() }
            .onDenied { AtworkUtil.popAuthSettingAlert(activity, Manifest.permission.READ_EXTERNAL_STORAGE) }
            .start()
    }
}
