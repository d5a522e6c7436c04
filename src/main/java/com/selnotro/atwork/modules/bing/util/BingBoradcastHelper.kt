package com.selnotro.atwork.modules.bing.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Tells the bing lists in the app that a bing was sent or changed. */
object BingBoradcastHelper {

    const val ACTION_REFRESH_BING = "ACTION_REFRESH_BING"

    /** type: 0 a new bing, 1 an edited one. */
    @JvmStatic
    fun sendRefreshBingBroadcast(context: Context, bingId: String, type: Int) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent(ACTION_REFRESH_BING).putExtra("DATA_BING_ID", bingId).putExtra("DATA_REFRESH_TYPE", type)
        )
    }
}
