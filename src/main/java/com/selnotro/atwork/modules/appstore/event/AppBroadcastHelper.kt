package com.selnotro.atwork.modules.appstore.event

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.w6s.ctxApp

/** Tells the app-store screens that an app's state changed (installed, removed, applied for). */
object AppBroadcastHelper {

    const val DATA_APP_ID = "DATA_APP_ID"
    const val DATA_CATEGORY_ID = "DATA_CATEGORY_ID"

    @JvmStatic
    fun refreshAppInstallStatus(action: String, appId: String?, categoryId: String?) {
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(
            Intent(action).putExtra(DATA_APP_ID, appId).putExtra(DATA_CATEGORY_ID, categoryId)
        )
    }
}
