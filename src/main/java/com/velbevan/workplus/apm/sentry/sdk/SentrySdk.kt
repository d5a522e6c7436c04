/*
 * Starts Sentry once from app config, then adds build tags to the scope and keeps the user and
 * device identity on it in sync. init checks the config, claims the initialized flag, sets the
 * options and installs the ANR thread filter. Every other method does nothing until init has
 * succeeded, so an identity set earlier is dropped rather than queued. The test methods raise a
 * Java crash, a native crash or a main-thread stall.
 */
package com.velbevan.workplus.apm.sentry.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.w6s.isDebug
import io.sentry.Sentry
import io.sentry.SentryOptions
import io.sentry.android.core.SentryAndroid
import java.util.concurrent.atomic.AtomicBoolean

object SentrySdk {

    /**
     * Cleared again if the DSN is rejected; this flag gates every public method.
     */
    private val initialized = AtomicBoolean(false)
    private val identity = SentryIdentity()

    fun init(context: Context) {
        val config = AtworkConfig.SENTRY_CONFIG
        // Returns before touching the flag, so later calls stay no-ops as well.
        if (!config.enabled || config.dsn.isBlank()) {
            return
        }

        // Only the first caller to flip false to true goes on; repeated or concurrent calls return
        // here.
        if (!initialized.compareAndSet(false, true)) {
            return
        }

        val appContext = context.applicationContext
        val version = AppUtil.getVersionName(appContext) ?: "unknown"
        val build = AppUtil.getVersionCode(appContext).toString()
        val bundleId = appContext.packageName

        try {
            SentryAndroid.init(appContext) { options ->
                options.dsn = config.dsn
                options.environment = config.environment
                options.release = "$bundleId@$version+$build"
                options.dist = build
                options.isDebug = config.debug
                options.sampleRate = 1.0
                options.tracesSampleRate = config.tracesSampleRate
                options.profilesSampleRate = 0.0
                options.isAttachStacktrace = true
                options.isAttachScreenshot = config.attachScreenshot
                options.isAttachViewHierarchy = config.attachViewHierarchy
                options.isSendDefaultPii = false
                options.isEnableAutoSessionTracking = false
                options.isEnableExternalConfiguration = false
                options.maxRequestBodySize = SentryOptions.RequestSize.NONE
                options.enableAllAutoBreadcrumbs(false)
                options.isCollectAdditionalContext = false
                options.isCollectExternalStorageContext = false
                options.isEnableRootCheck = false
                options.isAnrEnabled = true
                options.isAnrReportInDebug = true
                options.isReportHistoricalAnrs = false
                options.isAttachAnrThreadDump = false
                options.isEnableNdk = true
                options.isEnableScopeSync = true
                options.isEnableAutoActivityLifecycleTracing = false
                options.isEnableStandaloneAppStartTracing = false
                options.isEnableAppStartProfiling = false
                options.isEnableFramesTracking = false
                // process always returns the event it gets, so this hook never drops an event.
                options.setBeforeSend { event, _ ->
                    SentryAnrEventProcessor.process(event)
                }
            }
        } catch (_: IllegalArgumentException) {
            // An invalid DSN throws here; resetting the flag keeps the SDK off and lets a later
            // init retry.
            initialized.set(false)
            LogUtil.e("[apm][sentry] initialization skipped because the configured DSN is invalid")
            return
        }

        // These tags go on every later event and are set only after a successful init.
        Sentry.configureScope { scope ->
            scope.setTag("app_version", version)
            scope.setTag("build_no", build)
            scope.setTag("bundle_id", bundleId)
            scope.setTag("flavor", "beeworksSE")
            scope.setTag("build_type", if (isDebug()) "debug" else "release")
        }
    }

    fun setUserId(value: String?) {
        if (!initialized.get()) return
        identity.updateUserId(value)
        applyUser()
    }

    fun setDeviceId(value: String?) {
        if (!initialized.get()) return
        identity.updateDeviceId(value)
        // Mirrors the device id as a tag and removes the tag when the id is cleared with null or
        // an empty string.
        Sentry.configureScope { scope ->
            val device = identity.currentDeviceId()
            if (device == null) {
                scope.removeTag("device_id")
            } else {
                scope.setTag("device_id", device)
            }
        }
        // The user is rebuilt too, because currentUser also carries the device id in its data.
        applyUser()
    }

    fun captureException(throwable: Throwable) {
        if (initialized.get()) {
            Sentry.captureException(throwable)
        }
    }

    fun testJavaCrash(runInNewThread: Boolean) {
        if (!initialized.get()) return
        val crashBlock = Runnable {
            throw IllegalStateException("Sentry Java crash test")
        }
        if (runInNewThread) {
            Thread(crashBlock, "sentry-java-crash-test").start()
        } else {
            crashBlock.run()
        }
    }

    fun testNativeCrash() {
        if (!initialized.get()) return
        SentryNativeCrash.testCrash()
    }

    fun testAnr() {
        if (!initialized.get()) return
        // Sleeps on the main thread for 30 seconds so the enabled ANR detection sees it stalled.
        Handler(Looper.getMainLooper()).post {
            Thread.sleep(30_000)
        }
    }

    /**
     * Reads identity inside the scope callback; a null user clears it when no user id is set.
     */
    private fun applyUser() {
        Sentry.configureScope { scope ->
            scope.user = identity.currentUser()
        }
    }
}
