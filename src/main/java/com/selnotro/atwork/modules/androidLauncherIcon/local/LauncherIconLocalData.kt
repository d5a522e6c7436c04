package com.selnotro.atwork.modules.androidLauncherIcon.local

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** The launcher icon in use and the icon plans the server gave, kept on the device. */
object LauncherIconLocalData {

    private const val SP_LAUNCHER_ICON = "sp_launcher_icon"
    private const val KEY_CURRENT = "KEY_CURRENT"
    private const val KEY_REMOTE_SETTINGS = "KEY_REMOTE_SETTINGS"

    fun getLauncherAppIconCurrent(context: Context): LauncherAppUpdateIcon? =
        PreferencesUtils.getObject(context, SP_LAUNCHER_ICON, KEY_CURRENT, LauncherAppUpdateIcon::class.java)

    fun setLauncherAppIconCurrent(context: Context, icon: LauncherAppUpdateIcon) {
        PreferencesUtils.putObject(context, SP_LAUNCHER_ICON, KEY_CURRENT, icon)
    }

    fun getAppIconRemoteSettings(context: Context): List<LauncherAppUpdateIcon>? {
        val json = PreferencesUtils.getString(context, SP_LAUNCHER_ICON, KEY_REMOTE_SETTINGS) ?: return null
        return Gson().fromJson(json, object : TypeToken<List<LauncherAppUpdateIcon>>() {}.type)
    }
}
