/*
 * Logs in and builds MainActivity with freshly loaded tabs, then taps the me tab in the bar. It
 * checks that the last record in BehaviorLogService is a TAB_CLICK for TAB_ME with key tag me. It
 * then clicks the system diagnosis row and expects SystemDiagnosticsActivity to start. Tabs and
 * the Me page arrive asynchronously, so each step waits on the main looper.
 */
package com.selnotro.atwork.modules.main

import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.infrastructure.model.log.behavior.Type
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.setting.activity.SystemDiagnosticsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** X5 and the Me tab: a tab tap writes its behaviour record; the Me tab's rows open the settings screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MeTabJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun tappingMeWritesATabClickAndItsRowOpensTheDiagnosis() {
        loginThroughStandIn(app)
        forgetTabs(app)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bar = main.findViewById<android.view.ViewGroup>(R.id.main_tab_bar)
        // A child's tab is read with a safe call, so a view without a tab does not count as the me
        // tab.
        awaitMain { (0 until bar.childCount).any { (bar.getChildAt(it) as ItemHomeTabView).tab?.tabId == "me" } }
        (0 until bar.childCount).map { bar.getChildAt(it) as ItemHomeTabView }.first { it.tab?.tabId == "me" }.performClick()
        // Waits for both the tab switch and the Me page's diagnosis row, because the click below
        // needs that row.
        awaitMain { main.currentTabId == "me" && main.findViewById<View>(R.id.me_row_system_diagnosis) != null }

        // Relies on the tap being the most recently logged behaviour. Any record written after it
        // would make these checks fail.
        val record = BehaviorLogService.getInstance().records().last()
        assertEquals(Type.TAB_CLICK, record.type)
        assertEquals("TAB_ME", record.clientId)
        assertEquals("me", record.keyTag)

        main.findViewById<View>(R.id.me_row_system_diagnosis).performClick()
        assertEquals(SystemDiagnosticsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
