/*
 * Starts the Tingyun agent through a small builder. setLicenseKey makes a Starter,
 * withLocationServiceEnabled sets its one flag, and start passes the key and the flag to
 * TingyunAgent.start.
 */
package com.selnotro.atwork.modules.monitor.tingyun

import android.content.Context
import com.tingyun.TingyunAgent

/** Tingyun APM: TingyunManager.setLicenseKey(key).withLocationServiceEnabled(true).start(context). */
object TingyunManager {

    fun setLicenseKey(licenseKey: String): Starter = Starter(licenseKey)

    class Starter(private val licenseKey: String) {

        // Stays off unless withLocationServiceEnabled turns it on before start is called.
        private var locationServiceEnabled = false

        fun withLocationServiceEnabled(enabled: Boolean): Starter {
            locationServiceEnabled = enabled
            return this
        }

        fun start(context: Context) {
            TingyunAgent.start(context, licenseKey, locationServiceEnabled)
        }
    }
}
