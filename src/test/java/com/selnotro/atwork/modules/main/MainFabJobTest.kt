/*
 * Exercises MainActivity's title-bar entries and its "+" popup, with domain env settings and the
 * BeeWorks config deciding which entries appear. Two tests click through the real views and read
 * the started intents and the shown dialog fragments. The third test calls
 * createMainFlowAboveChatList and createMainFlowInChatListPopMore directly to check how entries
 * are split between the row above the chat list and the popup. Each test logs in first because
 * login resets the domain settings. Shared config that a test changes is put back in a finally
 * block so later tests start from the defaults.
 */
package com.selnotro.atwork.modules.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.manager.createMainFlowAboveChatList
import com.selnotro.atwork.modules.main.manager.createMainFlowInChatListPopMore
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction.*
import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M2: the main screen's "+" popup and title-bar entries, and the rules that place them. */
@RunWith(RobolectricTestRunner::class)
class MainFabJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Overwrites the entire domain settings, so any key not passed in is absent afterwards.
     */
    private fun domainEnvs(vararg envs: Pair<String, String>) {
        DomainSettingsManager.getInstance().updateDomainSettings(app, DomainSettings().apply {
            envsSettings = envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
    }

    @Test
    fun plusShowsTheEntriesAndOpensTheSmartTablesWhileAPaidFeatureShowsTheEditionTip() {
        loginThroughStandIn(app)
        // Clears both the stored and the in-memory tabs, so the tab bar is rebuilt and the wait
        // below can see the message tab become current.
        forgetTabs(app)
        // The smart-table URL makes that popup entry appear, and the two anonymity switches enable
        // anonymity. Listing anonymity under FEATURE_CLIENT_APP_CONTROL is what puts the anonymity
        // entry behind the paid-edition tip.
        domainEnvs("SMART_TABLE_BASIC_URL" to AtworkConfig.API_URL + "smart-table/", "ANONYMITY_MSG_ENABLED" to "1",
            "ANONYMITY_CHAT_ENABLED" to "1", "FEATURE_CLIENT_APP_CONTROL" to "anonymity")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { main.currentTabId == "message" }

        // the free edition's gate: the anonymity entry only tells of the paid edition
        main.findViewById<ViewGroup>(R.id.title_bar_main_entries).let { bar ->
            (0 until bar.childCount).map { bar.getChildAt(it) as TextView }.first { it.text == "匿名聊天" }.performClick()
        }
        // Runs the posted work so the dialog fragment is committed before it is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("VipVersionTipDialogFragment"))
        // The gate must also block navigation, so no activity may have been started.
        assertNull(shadowOf(main).nextStartedActivity)
        // the whole tip, 280 dp wide
        val tip = (main.supportFragmentManager.findFragmentByTag("VipVersionTipDialogFragment") as DialogFragment).dialog!!
        // The expected width is 280 dp converted to pixels: 280 at density 1.0, 560 at density
        // 2.0. toInt drops any fractional part. The width measured is that of the tip text's
        // parent container.
        assertEquals((280 * app.resources.displayMetrics.density).toInt(), (tip.findViewById<View>(R.id.tv_vip_version_tip_content).parent as View).width)
        // a direct start of the anonymous chats keeps the gate: the same tip, no chats
        val direct = Robolectric.buildActivity(AnonymityChatListActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNotNull(direct.supportFragmentManager.findFragmentByTag("VipVersionTipDialogFragment"))
        // Descends two levels into the content view and expects the group there to have no
        // children, meaning no chat rows were built behind the tip.
        assertEquals(0, ((direct.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).childCount)

        main.findViewById<TextView>(R.id.title_bar_main_pop_more).performClick()
        // The popup window is not part of the activity's view tree, so it is reached through the
        // application shadow's latest popup window.
        val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.pop_view_container)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.pop_view_title).text.toString() }
        // The order is asserted as well as the contents: the fixed entries come first and Smart
        // tables comes last.
        assertEquals(listOf("发起群聊", "扫一扫", "工作状态", "任务", "Smart tables"), titles)
        rows.getChildAt(titles.indexOf("Smart tables")).performClick()
        assertEquals(SmartTableMainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    /** The bundled config's switches put add friend and meetings in the "+" popup; each opens its page. */
    @Test
    fun configSwitchesShowAddFriendAndMeetings() {
        loginThroughStandIn(app)
        forgetTabs(app)
        domainEnvs("WORKPLUS_MEET_WEB_URL" to AtworkConfig.API_URL + "meet/")
        // The BeeWorks config is a shared singleton. AtworkConfig.init is run again after the
        // switches change so it reads them, and the finally block reverses both the switches and
        // the init.
        val config = BeeWorks.getInstance().config
        config.friendEnabled = true
        config.friendItemInChat = true
        config.voipEnabled = true
        config.voipSdkType = "wp_meet"
        AtworkConfig.init(app)
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            awaitMain { main.currentTabId == "message" }
            main.findViewById<TextView>(R.id.title_bar_main_pop_more).performClick()
            val rows = shadowOf(app).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.pop_view_container)
            val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.pop_view_title).text.toString() }
            // Each entry is found by its localized title, and tapping it must start
            // WebViewActivity. Every check consumes one started intent.
            for (entry in listOf(R.string.add_new_friend, R.string.video_meeting)) {
                rows.getChildAt(titles.indexOf(app.getString(entry))).performClick()
                assertEquals(WebViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
            }
        } finally {
            config.friendEnabled = false
            config.friendItemInChat = false
            config.voipEnabled = false
            config.voipSdkType = ""
            AtworkConfig.init(app)
        }
    }

    /** A row above the chat list needs two entries; what it does not hold goes to the "+" popup. */
    @Test
    fun entriesTheRowAboveTheChatListLeavesGoToThePopup() {
        loginThroughStandIn(app)
        domainEnvs("SMART_TABLE_BASIC_URL" to AtworkConfig.API_URL + "smart-table/")
        // With smart tables configured, three entries go in the row above the chat list, and the
        // popup ends with SMART_TABLE.
        assertEquals(listOf(NEW_BING, CHATROOM, CALENDAR), createMainFlowAboveChatList())
        assertEquals(listOf(NEW_DISCUSSION_CHAT, SCAN_QR_CODE, WORK_STATUS, TASK, SMART_TABLE), createMainFlowInChatListPopMore(MainParentLayout.IN_CHAT_LIST_W6S))

        // Disabling bing, task and the calendar leaves only CHATROOM for the row, which is one
        // entry when two are needed. The row function therefore returns null, and CHATROOM moves
        // to the end of the popup.
        domainEnvs("FEATURE_CONTROL_DISABLED" to "bing,task")
        // CALENDAR_CONFIG is shared static state, so the finally block turns it back on even if an
        // assertion fails.
        AtworkConfig.CALENDAR_CONFIG.enable = false
        try {
            assertNull(createMainFlowAboveChatList())
            assertEquals(listOf(NEW_DISCUSSION_CHAT, SCAN_QR_CODE, WORK_STATUS, CHATROOM), createMainFlowInChatListPopMore(MainParentLayout.IN_CHAT_LIST_W6S))
        } finally {
            AtworkConfig.CALENDAR_CONFIG.enable = true
        }
    }
}
