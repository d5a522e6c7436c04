/*
 * Unit checks of MainTabsManager.filterDisplayAndSorted, which takes the server's tab data and an
 * optional user tab list. It writes the outcome into the static lists of MainTabFilterResult and
 * into the manager's current mode. The data helper builds NavbarData whose sort value follows
 * argument order. shown, more and enabled read tabsShow, tabsMore and the enabled part of
 * tabsDisplay. Setup and teardown reset the workbench, the domain settings and the lite flag
 * because all three are shared between tests.
 */
package com.selnotro.atwork.modules.main

import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.model.main.NavbarData
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the tab bar rests on: which tabs a source gives, padding and "more", the workbench tab, lite switches. */
@RunWith(RobolectricTestRunner::class)
class MainTabRulesTest {

    @Before
    fun setUp() {
        WorkbenchManager.currentOrgWorkbenchWithoutContent = null
        DomainSettingsManager.getInstance().updateDomainSettings(RuntimeEnvironment.getApplication(), DomainSettings())
    }

    @After
    fun tearDown() {
        BeeWorks.getInstance().config.isLite = false
        WorkbenchManager.currentOrgWorkbenchWithoutContent = null
    }

    /**
     * Each id serves as the tabId, the id and the name. sort is the argument index, so a, b, c get
     * 0, 1, 2. Ids listed in disabled are marked as disabled.
     */
    private fun data(vararg ids: String, disabled: Set<String> = emptySet()) = MainTabData().apply {
        navbars = ids.mapIndexed { i, id -> NavbarData().apply { tabId = id; this.id = id; name = id; sort = i; this.disabled = id in disabled } }
    }

    private fun shown() = MainTabFilterResult.tabsShow.map { it.tabId }
    private fun more() = MainTabFilterResult.tabsMore.map { it.tabId }
    private fun enabled() = MainTabFilterResult.tabsDisplay.filter { it.enabled }.map { it.tabId }

    @Test
    fun sourceOfTheTabsFollowsWhatServerAndUserGave() {
        // nothing from the server: the bundled tabs, in a fixed order
        MainTabsManager.filterDisplayAndSorted(null, null)
        // Null for both inputs gives the local mode and a bar the user cannot reorder.
        assertEquals("local" to false, MainTabsManager.currentMode() to MainTabFilterResult.sortable)
        assertEquals(listOf("message", "contact", "app", "me"), enabled())

        // the server's tabs, those it turned off left out
        MainTabsManager.filterDisplayAndSorted(data("a", "b", "c", disabled = setOf("b")), null)
        assertEquals("remote" to listOf("a", "c"), MainTabsManager.currentMode() to enabled())

        // the user's order equals the server's: kept whole, its turned-off tabs listed but not shown
        MainTabsManager.filterDisplayAndSorted(data("c", "a", "b", disabled = setOf("b")), data("c", "a", "b", disabled = setOf("b")))
        assertEquals("meta" to listOf("c", "a"), MainTabsManager.currentMode() to enabled())
    }

    @Test
    fun barPadsToSixAndSplitsOffMore() {
        // Three tabs are padded with three MOCK fillers to six places: four sit in the bar before
        // MORE and two go to the more list.
        MainTabsManager.filterDisplayAndSorted(data("a", "b", "c"), null)
        assertEquals(listOf("a", "b", "c", MOCK, MORE), shown())
        assertEquals(listOf(MOCK, MOCK), more())

        // Seven tabs: the first four stay in the bar before MORE, and e, f and g go to the more
        // list.
        MainTabsManager.filterDisplayAndSorted(data("a", "b", "c", "d", "e", "f", "g"), null)
        assertEquals(listOf("a", "b", "c", "d", MORE), shown())
        assertEquals(listOf("e", "f", "g"), more())

        // the server forbids reordering: no padding, no "more" for a short bar
        MainTabsManager.filterDisplayAndSorted(data("a", "b", "c").apply { sortable = false }, null)
        assertEquals(listOf("a", "b", "c") to emptyList<String>(), shown() to more())
    }

    @Test
    fun workbenchTabFollowsTheOrganisationsWorkbench() {
        WorkbenchManager.currentOrgWorkbenchWithoutContent = Workbench(name = "门户")
        // With four tabs and an organisation workbench, the workbench tab goes in at index 2,
        // between b and c, and takes the workbench's name.
        MainTabsManager.filterDisplayAndSorted(data("a", "b", "c", "d"), null)
        // inserted in the middle, under the workbench's name
        assertEquals(listOf("a", "b", "workbench", "c", "d"), enabled())
        assertEquals("门户", MainTabFilterResult.tabsDisplay[2].name)

        // the server's workbench tab is turned off: it stays off whatever the organisation has
        MainTabsManager.filterDisplayAndSorted(data("a", "workbench", "b", disabled = setOf("workbench")), data("a", "workbench", "b", disabled = setOf("workbench")))
        assertEquals(listOf("a", "b"), enabled())

        // no workbench in the organisation: the tab goes off
        WorkbenchManager.currentOrgWorkbenchWithoutContent = null
        // With no workbench set, the server's own workbench tab is left out of the enabled tabs.
        MainTabsManager.filterDisplayAndSorted(data("a", "workbench", "b"), null)
        assertEquals(listOf("a", "b"), enabled())
    }

    @Test
    fun liteDomainSwitchesTurnTabsOff() {
        // Disabling im and app through the domain settings has no effect while the config is not
        // lite, as the next assertion shows.
        DomainSettingsManager.getInstance().updateDomainSettings(RuntimeEnvironment.getApplication(), DomainSettings().apply {
            envsSettings = listOf(DomainEnvSetting().apply { mKey = "FEATURE_CONTROL_DISABLED"; mValue = "im,app" })
        })
        MainTabsManager.filterDisplayAndSorted(data("message", "app", "me"), null)
        assertEquals(listOf("message", "app", "me"), enabled())

        BeeWorks.getInstance().config.isLite = true
        // In lite mode the call returns true, and of the three tabs only me remains enabled.
        assertTrue(MainTabsManager.filterDisplayAndSorted(data("message", "app", "me"), null))
        assertEquals(listOf("me"), enabled())
    }

    /**
     * The tab ids the manager uses for the more tab and for the padding fillers.
     */
    private companion object {
        const val MORE = "_custom_more_tab_"
        const val MOCK = "_custom_more_mock_tab_"
    }
}
