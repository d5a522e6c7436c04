@file:JvmName("LauncherIconKt")

package com.selnotro.atwork.modules.androidLauncherIcon

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.annotation.DrawableRes
import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.modules.androidLauncherIcon.service.DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL
import com.selnotro.atwork.modules.androidLauncherIcon.service.DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.w6s.ctxApp

/** The default icon; any other icon code is an activity-alias of the launcher with that name. */
const val DEFAULT_LAUNCHER_ICON = "icon_logo"

/** The launcher component that shows this icon. */
fun String.iconChangedComponentName(): ComponentName =
    if (this == DEFAULT_LAUNCHER_ICON) {
        ComponentName(ctxApp.packageName, SplashActivity::class.java.name)
    } else {
        ComponentName(ctxApp.packageName, "${ctxApp.packageName}.$this")
    }

/** Switches the launcher to this icon: its component on, the other icons' off. */
fun refreshLauncherIcon(iconCode: String) {
    val packageManager = ctxApp.packageManager
    val all = listOf(DEFAULT_LAUNCHER_ICON) + DEFAULT_LAUNCHER_ICONS_DEFINITION_LOCAL + DEFAULT_LAUNCHER_ICONS_DEFINITION_REMOTE
    all.distinct().forEach {
        val state = if (it == iconCode) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        packageManager.setComponentEnabledSetting(it.iconChangedComponentName(), state, PackageManager.DONT_KILL_APP)
    }
}

/** The mipmap of this icon name, 0 when the app has none. */
@DrawableRes
fun String.toMipmapRes(context: Context): Int = context.resources.getIdentifier(this, "mipmap", context.packageName)

@DrawableRes
fun LauncherAppUpdateIcon.toMipmapRes(context: Context): Int = iconCode.toMipmapRes(context)

@DrawableRes
fun LauncherAppUpdateIcon.resourceIconOrNull(context: Context): Int? = toMipmapRes(context).takeIf { it != 0 }

@DrawableRes
fun LauncherAppUpdateIcon.resourceIcon(context: Context): Int = toMipmapRes(context)
