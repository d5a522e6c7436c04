package com.selnotro.atwork.modules.main

import android.content.ComponentName
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.modules.androidLauncherIcon.local.LauncherIconLocalData
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.activity.SplashActivity
import com.selnotro.atwork.utils.isEnabledComponent
import com.selnotro.stub.StubServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M5: a scheduled launcher icon plan switches the launcher alias while it lasts, then the default icon comes back. */
@RunWith(RobolectricTestRunner::class)
class LauncherIconJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val festival get() = ComponentName(app.packageName, "${app.packageName}.icon_logo_festival")
    private val default get() = ComponentName(app, SplashActivity::class.java)

    private fun sleepUntil(time: Long) = Thread.sleep(maxOf(0, time - System.currentTimeMillis()))

    @Test
    fun planSwitchesTheLauncherIconAndItRevertsWhenThePlanLapses() {
        CommonShareInfo.setSignPrivacyProtocol(app, true)
        loginThroughStandIn(app)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        // the default icon is recorded as the one in use, and the first screen's plans (the default's alone) are kept:
        // a later answer to that first request would otherwise overwrite the plans the next screen fetches
        awaitMain { LauncherIconLocalData.getLauncherAppIconCurrent(app)?.iconCode == "icon_logo" && LauncherIconLocalData.getAppIconRemoteSettings(app)?.size == 1 }

        val now = System.currentTimeMillis()
        StubServers.launcherIcons().addPlan("icon_logo_festival", now + 1000, now + 15000)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitMain { LauncherIconLocalData.getAppIconRemoteSettings(app)?.size == 2 && default.isEnabledComponent() }

        sleepUntil(now + 1100)
        main.pause().resume()
        awaitMain { festival.isEnabledComponent() && !default.isEnabledComponent() }

        sleepUntil(now + 15100)
        main.pause().resume()
        awaitMain { default.isEnabledComponent() && !festival.isEnabledComponent() }
    }
}
