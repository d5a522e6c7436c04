package com.selnotro.atwork.modules.login.util

import android.app.Activity
import android.content.Intent
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity

object LoginHelper {

    /** Logs the user out and shows the login screen in place of every open screen. */
    @JvmStatic
    fun logout(activity: Activity) {
        ApplicationHelper.logoutClearData()
        activity.startActivity(
            Intent(activity, BasicLoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
