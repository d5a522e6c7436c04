/*
 * Turns the configured main tabs into the lists and maps the main screen reads. classify first
 * adjusts the tabs themselves: in lite mode it disables the message tab and one tab blocked by
 * feature control, and it disables, renames, re-enables or inserts the workbench tab. It then
 * copies the tabs, without More or placeholder tabs and sorted by sort, into tabsDisplay.
 * classifyDisplay derives the rest under a lock, each step reading the one before: placeholder
 * padding, at most four shown tabs plus a More tab, the overflow list, their union and two lookup
 * maps.
 */
package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.workbench.Workbench
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.infrastructure.utils.language.LanguageUtil
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.privacy.isAppStoreModeAndTestAccount
import com.selnotro.atwork.modules.workbench.manager.WorkbenchManager
import com.w6s.ctxApp
import java.util.concurrent.CopyOnWriteArrayList

object MainTabFilterResult {
    /**
     * classifyDisplay holds this lock while it rebuilds the derived lists and maps, so two
     * rebuilds never interleave. classify assigns tabsDisplay before it takes the lock.
     */
    private val LOCK = Any()

    /**
     * When false, classifyTabSource adds no placeholder tabs. With five or fewer tabs, tabsShow
     * then holds them all and tabsMore stays empty.
     */
    var sortable = true

    @JvmStatic
    var tabs = CopyOnWriteArrayList<BeeWorksTab>()

    @JvmStatic
    var tabsDisplay = CopyOnWriteArrayList<BeeWorksTab>()

    @JvmStatic
    var domainDefaultWorkBenchName = ""

    @JvmStatic
    var domainDefaultWorkBenchNameTw = ""

    @JvmStatic
    var domainDefaultWorkBenchNameEn = ""

    /**
     * tabsDisplay, padded with placeholders when sortable. It is the single source for tabsShow
     * and tabsMore.
     */
    var tabsSource = CopyOnWriteArrayList<BeeWorksTab>()

    @JvmStatic
    val tabsShow = CopyOnWriteArrayList<BeeWorksTab>()

    @JvmStatic
    var tabsShowExcludeMore = CopyOnWriteArrayList<BeeWorksTab>()

    @JvmStatic
    var tabsMore = CopyOnWriteArrayList<BeeWorksTab>()

    /**
     * tabsShow followed by tabsMore. It includes the More tab and any placeholders, with no tab
     * repeated from tabsSource.
     */
    @JvmStatic
    var tabsAllIncludeMoreAndMock = CopyOnWriteArrayList<BeeWorksTab>()

    /**
     * Keyed by tabId, so tabs that share a tabId keep only the last one. All placeholders share
     * one tabId, so only the last placeholder stays here.
     */
    @JvmStatic
    val tabIdTabMap = HashMap<String, BeeWorksTab>()

    /**
     * Keyed by id, which carries an index for placeholders, so each placeholder keeps its own
     * entry.
     */
    @JvmStatic
    val idTabMap = HashMap<String, BeeWorksTab>()

    @JvmStatic
    fun classify(): Boolean {
        // Both steps run before tabsDisplay is built, because they change the tabs list that it
        // copies.
        val classifyFeature = classifyFeature()
        val classifyWorkbench = classifyWorkbench()
        tabsDisplay = tabs
            .asSequence()
            .filterNotNull()
            .filterNot {
                // Synthetic tabs are dropped so that tabsDisplay holds only configured tabs before
                // classifyDisplay pads and splits it. Disabled tabs are not filtered out here.
                it.tabId == "_custom_more_tab_" || it.tabId == "_custom_more_mock_tab_"
            }
            .sortedBy { it.sort }
            .toCollection(CopyOnWriteArrayList())
        Logger.d("{mainTab}", "0 classify:          after $tabsDisplay")
        classifyDisplay()
        Logger.d("{mainTab}", "1 classify:          after $tabsDisplay")
        // True if a tab was newly disabled, newly enabled, renamed or inserted. The derived lists
        // are rebuilt either way.
        return classifyFeature || classifyWorkbench
    }

    private fun classifyFeature(): Boolean {
        val isLite = BeeWorks.getInstance().config.isLite
        // Outside lite mode, no feature-control filtering happens and nothing is reported as
        // changed.
        if (!isLite) {
            return false
        }
        Logger.d("{mainTab}", "classifyFeature:  before $tabs")
        var change0 = false
        val imDisabled = DomainSettingsManager.getInstance().isFeatureControlDisabled("im")
        val messageDisabled = DomainSettingsManager.getInstance().isFeatureControlDisabled("message")
        val closeImMessage = imDisabled || messageDisabled
        if (closeImMessage) {
            // Only the first tab whose tabId equals "message", ignoring case, is affected.
            val beeWorksTabMessage = tabs.firstOrNull {
                "message".equals(it.tabId, true)
            }
            if (beeWorksTabMessage != null) {
                // This counts as a change only if the tab was enabled before; a tab that was
                // already disabled yields false.
                change0 = beeWorksTabMessage.enabled
                beeWorksTabMessage.enabled = false
            }
        }
        var change1 = false
        // Tabs are tested in order, and firstOrNull stops at the first match. Even if several tabs
        // are blocked by feature control, or "app" is hidden in app store test mode, only one tab
        // is disabled per call.
        val closeApp = tabs.firstOrNull { beeWorksTab ->
            val disableFeatureControl = DomainSettingsManager.getInstance()
                .isFeatureControlDisabled(beeWorksTab.tabId)
            val appStoreHide = isAppStoreModeAndTestAccount()
                    && "app".equals(beeWorksTab.tabId, true)
            disableFeatureControl || appStoreHide
        }
        if (closeApp != null) {
            change1 = closeApp.enabled
            closeApp.enabled = false
        }
        val change = change0 || change1
        Logger.d("{mainTab}", "classifyFeature:   after $tabs  change: $change")
        return change
    }

    private fun classifyWorkbench(): Boolean {
        Logger.d("{mainTab}", "classifyWorkbench:before $tabs")
        // When the workbench feature is off, the existing workbench tab is disabled. No tab is
        // ever added in this case.
        if (!MainTabsManager.workbenchEnable()) {
            val beeWorksWorkbench = tabs.firstOrNull {
                it.tabId.equals("workbench", true)
            }
            var change = false
            if (beeWorksWorkbench != null) {
                change = beeWorksWorkbench.enabled
                beeWorksWorkbench.enabled = false
            }
            Logger.d("{mainTab}", "classifyWorkbench: after $tabs  change: $change  remove")
            return change
        }
        val currentOrgWorkbench = WorkbenchManager.currentOrgWorkbenchWithoutContent
        if (currentOrgWorkbench != null) {
            val beeWorksWorkbench = tabs.firstOrNull {
                it.tabId.equals("workbench", true)
            }
            if (beeWorksWorkbench != null) {
                var change = false
                // Each name that differs from the current org workbench is copied over and counts
                // as a change.
                if (beeWorksWorkbench.name != currentOrgWorkbench.name) {
                    beeWorksWorkbench.name = currentOrgWorkbench.name.also {
                        change = true
                    }
                }
                if (beeWorksWorkbench.twName != currentOrgWorkbench.twName) {
                    beeWorksWorkbench.twName = currentOrgWorkbench.twName.also {
                        change = true
                    }
                }
                if (beeWorksWorkbench.enName != currentOrgWorkbench.enName) {
                    beeWorksWorkbench.enName = currentOrgWorkbench.enName.also {
                        change = true
                    }
                }
                // Names that already match still count as a change if the tab had been disabled,
                // since it is enabled next.
                if (!change) {
                    change = !beeWorksWorkbench.enabled
                }
                beeWorksWorkbench.enabled = true
                Logger.d(
                    "{mainTab}",
                    "classifyWorkbench: after $tabs  change: $change  modify"
                )
                return change
            } else {
                // The tab is inserted at the middle, rounding up. For example, 4 tabs give center
                // 2 and 5 tabs give center 3.
                val center = (tabs.size + 1) / 2
                val beeWorksTab = getWorkbenchBeeWorksTab(center, currentOrgWorkbench)
                beeWorksTab.enabled = true
                tabs.add(center, beeWorksTab)
                // sort is renumbered 0..n-1 after the insert, so the sortedBy in classify keeps
                // the new tab in the middle.
                tabs.forEachIndexed { index, beeWorksTab ->
                    beeWorksTab.sort = index
                }
                Logger.d("{mainTab}", "classifyWorkbench: after $tabs  change: true  add")
                return true
            }
        }
        // The workbench feature is on but there is no current org workbench, so the tabs are left
        // untouched.
        return false
    }

    private fun getWorkbenchBeeWorksTab(index: Int, workbench: Workbench): BeeWorksTab {
        val beeWorksTab = BeeWorksTab()
        // The id carries the insertion index, for example "workbench_2".
        beeWorksTab.id = "workbench_$index"
        beeWorksTab.tabId = "workbench"
        beeWorksTab.type = "workbench"
        beeWorksTab.iconSelected = "w6s_skin_img_tab_workbench_selected"
        beeWorksTab.iconUnSelected = "w6s_skin_img_tab_workbench"
        beeWorksTab.animationPath = "workbench.json"
        beeWorksTab.name = workbench.name
        beeWorksTab.twName = workbench.twName
        beeWorksTab.enName = workbench.enName
        return beeWorksTab
    }

    @JvmStatic
    fun classifyDisplay() {
        // The order is required: tabsShow reads tabsSource; the exclude-more list reads tabsShow;
        // the union reads tabsShow and tabsMore; the maps read the union.
        synchronized(LOCK) {
            classifyTabSource()
            classifyTabShow()
            classifyTabShowExcludeMore()
            classifyTabMore()
            classifyTabAll()
            classifyTabMap()
        }
    }

    fun getMoreBeeWorksTab(index: Int): BeeWorksTab {
        val beeWorksTab = BeeWorksTab()
        beeWorksTab.id = "_custom_more_tab__$index"
        // The same tabId that classify filters out of tabsDisplay.
        beeWorksTab.tabId = "_custom_more_tab_"
        beeWorksTab.type = "_custom_more_tab_"
        beeWorksTab.iconSelected = "icf://w6s_skin_icf_nav_dot_more_selected"
        beeWorksTab.iconUnSelected = "icf://w6s_skin_icf_nav_dot_more"
        beeWorksTab.animationPath = ""
        beeWorksTab.name = "local://more_tab"
        return beeWorksTab
    }

    fun getMockBeeWorksTab(index: Int): BeeWorksTab {
        val beeWorksTab = BeeWorksTab()
        beeWorksTab.id = "_custom_more_mock_tab__$index"
        // Every placeholder shares this tabId and differs only by the index in its id.
        beeWorksTab.tabId = "_custom_more_mock_tab_"
        beeWorksTab.type = "_custom_more_mock_tab_"
        beeWorksTab.iconSelected = "ic_transparent"
        beeWorksTab.iconUnSelected = "ic_transparent"
        beeWorksTab.animationPath = ""
        beeWorksTab.name = ""
        return beeWorksTab
    }

    private fun classifyTabSource() {
        // Pads a copy, so tabsDisplay itself stays unpadded.
        val tabsDisplay = CopyOnWriteArrayList(tabsDisplay)
        // pad with transparent placeholder tabs up to six entries
        if (sortable) {
            // For example, three tabs get placeholders _0, _1 and _2 to reach six. An empty list
            // gets none, so every later list is empty too.
            if (tabsDisplay.isNotEmpty() && tabsDisplay.size <= 5) {
                repeat(6 - tabsDisplay.size) {
                    tabsDisplay.add(getMockBeeWorksTab(it))
                }
            }
        }
        tabsSource = tabsDisplay
    }

    private fun classifyTabShow() {
        // With six or more tabs, the first four are shown and the More tab is appended as the
        // fifth. With sortable on and tabs present, padding always reaches six, so this branch is
        // taken.
        val list = if (tabsSource.size > 5) tabsSource
            .subListSafely(0, 4)
            .toMutableList()
            .also {
                it.add(getMoreBeeWorksTab(0))
            }
        else
            ArrayList(tabsSource)
        tabsShow.clear()
        // filterNotNull and distinct drop nulls and entries equal to an earlier one.
        tabsShow.addAll(list.filterNotNull().distinct())
    }

    private fun classifyTabShowExcludeMore() {
        tabsShowExcludeMore = if (tabsSource.size > 5)
            // Drops the last entry, the More tab appended in classifyTabShow.
            CopyOnWriteArrayList(tabsShow.subList(0, tabsShow.size - 1))
        else CopyOnWriteArrayList(tabsShow)
    }

    private fun classifyTabMore() {
        tabsMore = if (tabsSource.size > 5)
            // Everything from index 4 on. For example, seven tabs give t4, t5 and t6 here, while
            // t0 to t3 plus More are shown.
            CopyOnWriteArrayList(tabsSource.subListSafely(4, tabsSource.size))
        else CopyOnWriteArrayList()
    }

    private fun classifyTabAll() {
        tabsAllIncludeMoreAndMock = CopyOnWriteArrayList(tabsShow + tabsMore)
    }

    private fun classifyTabMap() {
        tabIdTabMap.clear()
        idTabMap.clear()
        // The union is copied with toList before it is iterated. Later entries overwrite earlier
        // ones that share a key.
        tabsAllIncludeMoreAndMock.toList().forEach {
            tabIdTabMap[it.tabId] = it
            idTabMap[it.id] = it
        }
    }

    @JvmStatic
    fun getDomainWorkBenchName(): String {
        // Language code 1 selects the Tw name and 2 the En name. Any other code selects null,
        // which leads to the base default name.
        val name = when (LanguageUtil.getLanguageSupport(ctxApp)) {
            1 -> domainDefaultWorkBenchNameTw
            2 -> domainDefaultWorkBenchNameEn

            else -> null
        }
        // If the localized name is empty, the base default is used. If that is empty too, the
        // string resource is returned. For example, code 2 with empty En and base names yields
        // R.string.workbench.
        return (if (StringUtils.isEmpty(name)) domainDefaultWorkBenchName else name).orEmpty().ifEmpty {
            ctxApp.getString(R.string.workbench)
        }
    }
}
