package com.selnotro.atwork.start

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.amap.AmapSdk
import com.selnotro.atwork.R
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.selnotro.atwork.lifecycle.W6sAppActivityLifecycleDispatcher
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.velbevan.workplus.apm.W6sAPM
import com.velbevan.workplus.apm.api.IW6sAPMApi
import com.velbevan.workplus.apm.sentry.api.SentryApi
import io.sentry.Sentry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's start as Android runs it: the manifest's application, then the launcher. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Starts the LAUNCHER activity as the system would and returns the activity it went on to. */
    private fun launch(): Pair<Activity, Intent?> {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        idle()
        return splash to shadowOf(splash).nextStartedActivity
    }

    /** S1: the launcher leads a logged-out user to the login screen, a logged-in one to the main screen. */
    @Test
    fun launcherLeadsToLoginOrMain() {
        assertTrue(app is W6sApplication)
        CommonShareInfo.setSignPrivacyProtocol(app, true)

        val (splash, toLogin) = launch()
        assertEquals(BasicLoginActivity::class.java.name, toLogin!!.component!!.className)
        assertTrue(splash.isFinishing)

        LoginUserInfo.getInstance().updateLoginUser(app, "u1", "alice", "token-1")
        val (_, toMain) = launch()
        assertEquals(MainActivity::class.java.name, toMain!!.component!!.className)
    }

    /** S1: "exit all" finishes a login screen; elsewhere it ends at the main screen, which closes. */
    @Test
    fun exitAllFinishesLoginOrClosesThroughMain() {
        val login = Robolectric.buildActivity(BasicLoginActivity::class.java).setup().get()
        W6sApplication.exitAll(login, false)
        assertTrue(login.isFinishing)

        LoginUserInfo.getInstance().updateLoginUser(app, "u1", "alice", "token-1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        (app as W6sApplication).exitApp(false)
        val exit = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, exit.component!!.className)
        main.newIntent(exit)
        assertTrue(main.get().isFinishing)
    }

    /** S2: the init tasks ran at start; those that need the privacy agreement waited for it. */
    @Test
    fun initTasksRunAtStartAndConsentGatedOnesWait() {
        idle()
        assertEquals("http://127.0.0.1:18080/", AtworkConfig.API_URL)
        assertTrue(CommonShareInfo.getDeviceId(app).isNotEmpty())
        val channels = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).notificationChannels
        assertTrue(channels.any { (it as android.app.NotificationChannel).id == "im_push" })
        assertNotSame(app, AmapSdk.getMapContext())

        Robolectric.buildActivity(BasicLoginActivity::class.java).setup()
        assertTrue(W6sAppActivityLifecycleDispatcher.isAppForeground)
    }

    /** S3: the agreement shows on first start; accepting it is kept and starts the waiting SDKs. */
    @Test
    fun privacyAgreementGatesSdksAndIsRemembered() {
        val (splash, next) = launch()
        assertNull(next)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.user_agreement_and_privacy_policy_title),
            dialog.findViewById<TextView>(R.id.tv_protocol_title).text.toString())

        dialog.findViewById<TextView>(R.id.tv_protocol_right).performClick()
        idle(1000)

        assertTrue(CommonShareInfo.haveSignPrivacyProtocol(app))
        assertSame(app, AmapSdk.getMapContext())
        assertEquals(BasicLoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        val (_, nextStart) = launch()
        assertEquals(BasicLoginActivity::class.java.name, nextStart!!.component!!.className)
    }

    /** S3: declining, then declining again in the confirmation, closes the app without consent. */
    @Test
    fun decliningTwiceClosesWithoutConsent() {
        val (splash, _) = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_protocol_left).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_protocol_right).performClick()
        idle()

        assertTrue(splash.isFinishing)
        assertFalse(CommonShareInfo.haveSignPrivacyProtocol(app))
    }

    /** S4: crash reporting is the registered Sentry service, started from the BeeWorks config. */
    @Test
    fun sentryStartsFromConfigThroughRegisteredService() {
        assertTrue(IW6sAPMApi::class.fetch("apm-sentry") is SentryApi)
        W6sAPM.getInstance()
        assertTrue(Sentry.isEnabled())
        assertEquals(AtworkConfig.SENTRY_CONFIG.dsn, Sentry.getCurrentScopes().options.dsn)
        assertEquals("local", Sentry.getCurrentScopes().options.environment)
    }

    /** S5: the running configuration comes from the bundled BeeWorks config. */
    @Test
    fun configComesFromBundledBeeWorks() {
        assertEquals("atwork", AtworkConfig.DOMAIN_ID)
        assertTrue(AtworkConfig.SENTRY_CONFIG.enabled)
        assertFalse(AtworkConfig.ZOOM_CONFIG.enabled)
        // the bundled config names no server version: legacy until the server's settings come (the login screen fetches them)
        assertFalse(AtworkConfig.MODULARIZATION_CONFIG.isBackendEnabled(null))
        val deviceId = AtworkConfig.getDeviceId()
        assertEquals(deviceId, AtworkConfig.getDeviceId())
        assertEquals(deviceId, CommonShareInfo.getDeviceId(app))
    }
}
