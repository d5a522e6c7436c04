// Provisional (start helper): owned by the api helper
package com.selnotro.atwork.services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/** The IM connection's service: "stop_im" takes the user offline. */
class ImSocketService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP_IM) {
            closeConnection()
            stopSelf()
        }
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION_STOP_IM = "stop_im"

        @Volatile
        var sConnected = false
            private set

        /** Starts the connection's service when the app is not connected. */
        @JvmStatic
        fun checkIMConnection(context: Context) {
            if (!sConnected) {
                context.startService(Intent(context, ImSocketService::class.java))
            }
        }

        @JvmStatic
        fun closeConnection() {
            sConnected = false
        }
    }
}
