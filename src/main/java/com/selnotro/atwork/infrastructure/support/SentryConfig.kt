/*
 * Holds the Sentry reporting settings copied from the BeeWorks config each time parse runs. parse
 * restores defaults first, so if the config has no Sentry section, every field returns to its
 * default instead of keeping values from an earlier parse. The public properties can be read
 * anywhere but are set only inside this class.
 */
package com.selnotro.atwork.infrastructure.support

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks

class SentryConfig : BaseConfig() {
    var enabled = false
        private set

    var dsn = ""
        private set

    var environment = "production"
        private set

    var tracesSampleRate = 0.2
        private set

    var attachScreenshot = false
        private set

    var attachViewHierarchy = false
        private set

    private var enableCaptureFailedRequests = false

    var debug = false
        private set

    override fun parse() {
        reset()
        val beeWorksSentry = BeeWorks.getInstance().config.beeWorksSentry ?: return
        enabled = beeWorksSentry.enabled
        dsn = beeWorksSentry.dsn
        environment = beeWorksSentry.environment
        tracesSampleRate = beeWorksSentry.tracesSampleRate
        attachScreenshot = beeWorksSentry.attachScreenshot
        attachViewHierarchy = beeWorksSentry.attachViewHierarchy
        enableCaptureFailedRequests = beeWorksSentry.enableCaptureFailedRequests
        debug = beeWorksSentry.debug
    }

    /**
     * These values repeat the field initializers, so a reparse without a Sentry section leaves the
     * same state as a fresh instance.
     */
    private fun reset() {
        enabled = false
        dsn = ""
        environment = "production"
        tracesSampleRate = 0.2
        attachScreenshot = false
        attachViewHierarchy = false
        enableCaptureFailedRequests = false
        debug = false
    }
}
