@file:JvmName("ComponentKt")

package com.selnotro.atwork.utils

import android.content.ComponentName
import android.content.pm.PackageManager
import com.w6s.ctxApp

/** Whether the component is on: switched on, or left at the manifest's default and on there. */
fun ComponentName.isEnabledComponent(): Boolean {
    val packageManager = ctxApp.packageManager
    return when (packageManager.getComponentEnabledSetting(this)) {
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT -> try {
            packageManager.getActivityInfo(this, PackageManager.MATCH_DISABLED_COMPONENTS).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
        else -> false
    }
}
