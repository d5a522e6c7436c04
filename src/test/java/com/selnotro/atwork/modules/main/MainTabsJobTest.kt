/*
 * Runs MainActivity against the stub server to check the tab bar built from the server's navbars.
 * The test then moves a tab in BeeWorksTabsSortActivity, checks that the new order reaches the
 * server, and checks that it returns after the in-memory tabs are dropped. tabBar reads the titles
 * from the ItemHomeTabView children. userOrderOnServer queries the server synchronously for its
 * enabled tabs. The zh-rCN qualifier fixes which localized titles the assertions expect.
 */
package com.selnotro.atwork.modules.main

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.modules.main.activity.BeeWorksTabsSortActivity
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.main.adapter.BeeWorksTabsSortAdapter
import com.selnotro.atwork.api.sdk.main.MainTabDataResponse
import com.selnotro.atwork.api.sdk.main.queryMainClientNavbarsSync
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** M1: the main screen's tabs come from the server, and the order the user gives them persists. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class MainTabsJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        loginThroughStandIn(app)
        forgetTabs(app)
    }

    /**
     * Reads the labels in bar order. Every child must be an ItemHomeTabView, otherwise the cast
     * throws.
     */
    private fun tabBar(main: MainActivity): List<String> {
        val bar = main.findViewById<ViewGroup>(R.id.main_tab_bar)
        return (0 until bar.childCount).map {
            (bar.getChildAt(it) as ItemHomeTabView).findViewById<android.widget.TextView>(R.id.item_home_tab_title).text.toString()
        }
    }

    @Test
    fun serverTabsShowAndTheUsersOrderPersists() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // the server's tabs, the one it turned off left out; "more" after the first four
        awaitMain { tabBar(main) == listOf("消息", "通讯录", "应用", "我", "更多") }
        assertEquals("message", main.currentTabId)

        val sort = Robolectric.buildActivity(BeeWorksTabsSortActivity::class.java).setup().get()
        awaitMain { sort.findViewById<RecyclerView>(R.id.rv_cards).adapter!!.itemCount == 5 }
        val adapter = WrapperAdapterUtils.findWrappedAdapter(sort.findViewById<RecyclerView>(R.id.rv_cards).adapter, BeeWorksTabsSortAdapter::class.java)
        // The move is saved in the background, so the next wait polls the server until the saved
        // order lands there.
        adapter.onMoveItem(4, 1) // "me" first
        awaitMain { userOrderOnServer() == listOf("me", "message", "contact", "app") }
        sort.onBackPressed()
        // Leaving the sort screen must redraw the open main screen's bar in the new order.
        awaitMain { tabBar(main) == listOf("我", "消息", "通讯录", "应用", "更多") }

        // a new start: the order comes back from the server
        forgetTabsInMemory()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { tabBar(again) == listOf("我", "消息", "通讯录", "应用", "更多") }
    }

    /** The tabs the server now gives the user, in order. */
    private fun userOrderOnServer(): List<String> =
        (queryMainClientNavbarsSync(app).resultResponse as MainTabDataResponse).result!!.navbars.filter { !it.disabled }.map { it.tabId }
}
