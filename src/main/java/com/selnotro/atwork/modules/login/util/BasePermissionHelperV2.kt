package com.selnotro.atwork.modules.login.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Asks for the permissions the app works with before a step that needs them. */
object BasePermissionHelperV2 {

    private const val REQUEST_BASE_PERMISSIONS = 0x1F0

    /** The phone state (device identity at login). */
    @JvmField
    val BASE_PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE)

    /**
     * Asks for the base permissions that are not granted yet; the step goes on either way (the
     * app works without them, with less).
     */
    @JvmStatic
    fun requestPermissions(activity: Activity, onDone: () -> Unit) {
        val missing = BASE_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_BASE_PERMISSIONS)
        }
        onDone()
    }
}
