package com.selnotro.atwork.modules.notification

import android.content.Context
import com.selnotro.atwork.R

/** The small icon of the app's notifications. */
object NotificationIcon {

    @JvmStatic
    fun getIconNoticeSmall(context: Context): Int = R.mipmap.icon_logo
}
