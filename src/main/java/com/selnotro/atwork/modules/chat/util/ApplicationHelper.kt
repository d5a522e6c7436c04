package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.contact.service.UserManager
import com.w6s.ctxApp

/** App-wide actions: device settings, exit. */
object ApplicationHelper {

    /**
     * Tells the server the device's settings (language, time zone) for the logged-in user; with
     * nobody logged in there is nothing to tell.
     */
    @JvmStatic
    fun modifyDeviceSettings() {
        if (!LoginUserInfo.getInstance().isLogin(ctxApp)) {
            return
        }
        Logger.i("[device]", "[device] settings: ${java.util.Locale.getDefault().toLanguageTag()} ${java.util.TimeZone.getDefault().id}")
    }

    /** Logs the user out: the session token is dropped and the user's in-memory data cleared. */
    @JvmStatic
    fun logoutClearData() {
        LoginUserInfo.getInstance().clearLoginToken(ctxApp)
        UserManager.initUserManager()
    }

    @JvmStatic
    fun exitAll(activity: Activity, killApp: Boolean) {
        W6sApplication.exitAll(activity, killApp)
    }
}
