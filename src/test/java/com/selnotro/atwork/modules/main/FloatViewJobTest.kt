/*
 * Checks the floating shortcut that domain settings put on the main screen, under Robolectric.
 * domainEnvs writes env key/value pairs into DomainSettingsManager, MainActivity is built, and the
 * main looper is run until a view tagged FLOAT_VIEW_ATTACHMENT sits in its content view. The test
 * then clicks the view and passes the started intent back into MainActivity. Finally it clears the
 * settings and expects the view to be gone after the next resume. Login must come first because
 * loginThroughStandIn resets the domain settings to an empty DomainSettings.
 */
package com.selnotro.atwork.modules.main

import android.content.Intent
import android.view.ViewGroup
import com.imuxuan.floatingview.EnFloatingView
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M9: the domain's floating shortcut shows on the main screen and opens its URL. */
@RunWith(RobolectricTestRunner::class)
class FloatViewJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Replaces the whole domain settings with only these pairs. Called with no pairs, it leaves an
     * empty env list, which is how the test removes the shortcut configuration.
     */
    private fun domainEnvs(vararg envs: Pair<String, String>) {
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            envsSettings = envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
    }

    /**
     * Returns null while no shortcut is attached. findViewWithTag searches the content view's
     * whole subtree for the tag that MainActivity defines.
     */
    private fun floatView(main: MainActivity): EnFloatingView? =
        main.findViewById<ViewGroup>(android.R.id.content).findViewWithTag(MainActivity.FLOAT_VIEW_ATTACHMENT)

    @Test
    fun configuredShortcutShowsAndOpensItsUrl() {
        loginThroughStandIn(app)
        domainEnvs("FLOAT_VIEW_ATTACHMENT" to "main", "FLOAT_VIEW_ICON_MAIN" to "local://icon_logo",
            "FLOAT_VIEW_ROUTE_URL_MAIN" to "atwork://news_summary")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The shortcut is added after asynchronous work, so the looper is pumped until the view
        // exists rather than checked once.
        awaitMain { floatView(main) != null }

        floatView(main)!!.performClick()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "atwork://news_summary", opened.action to opened.dataString)
        // the URL is one of the app's routes: the main screen takes it and opens its screen
        controller.newIntent(opened)
        assertEquals(NewsSummaryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // the domain no longer configures it: it goes at the next visit
        domainEnvs()
        // Pausing and then resuming makes the activity run its resume-time check again against the
        // now empty settings.
        controller.pause().resume()
        assertNull(floatView(main))
    }
}
