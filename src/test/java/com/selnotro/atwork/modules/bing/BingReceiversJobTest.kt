/*
 * Checks the screen that lists a bing's receivers in two tabs, 未确认 (unconfirmed) and 已确认
 * (confirmed), each with a count. For the sender it also checks adding a receiver through the
 * contact picker and urging through BingUrgeActivity. open launches BingReadUnreadActivityV2 for a
 * bing id, and tabs reads each tab's title text. The server's noticesTo counts show who was
 * notified. For a receiver, the test checks that both the add control and the urge control are
 * hidden.
 */
package com.selnotro.atwork.modules.bing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.bing.activity.BingReadUnreadActivityV2
import com.selnotro.atwork.modules.bing.activity.BingUrgeActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.stub.BingEndpoints
import com.selnotro.stub.StubServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** B3: a bing's receivers, who confirmed it and who not; the sender adds receivers and urges the others. */
@RunWith(RobolectricTestRunner::class)
class BingReceiversJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val bings get() = StubServers.api().part(BingEndpoints::class.java)

    private fun open(bingId: String): Activity = Robolectric.buildActivity(
        BingReadUnreadActivityV2::class.java,
        Intent(app, BingReadUnreadActivityV2::class.java).putExtra("DATA_BING_ROOM_ID", bingId)
    ).setup().get()

    /**
     * Reads the custom title of every tab in order, for example 未确认 1 then 已确认 1.
     */
    private fun tabs(screen: Activity) = screen.findViewById<TabLayout>(R.id.tl_read_unread_layout).let { tabs ->
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tvBingTabTitle).text.toString() }
    }

    @Test
    fun theSenderSeesWhoConfirmedAddsAReceiverAndUrgesTheOthers() {
        loginThroughStandIn(app)
        // The next assertion expects this seed to leave one receiver unconfirmed and one
        // confirmed.
        bings.seed("b1:u1:u2,u3+:开会")
        val screen = open("b1")
        awaitMain { tabs(screen) == listOf("未确认 1", "已确认 1") }
        // The urge control is visible to the sender.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_urge).visibility)

        screen.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        // The title bar's right text starts the contact picker for a result, and its intent is
        // taken here.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The picked contacts go through SelectedContactList, set before the result is delivered.
        // u2 and u3 are already receivers, so u4 is the only new one.
        SelectedContactList.setContactList(listOf("u2", "u3", "u4").map { id -> User().apply { mUserId = id; mUsername = id } })
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null)
        // u4 joins as unconfirmed, so that count goes from 1 to 2 while the confirmed count stays
        // at 1.
        awaitMain { tabs(screen) == listOf("未确认 2", "已确认 1") }
        assertEquals(1, bings.noticesTo("u4").size)
        // Adding notifies only the new receiver, not the receivers already on the bing.
        assertTrue(bings.noticesTo("u2").isEmpty())

        screen.findViewById<View>(R.id.tv_urge).performClick()
        val urge = shadowOf(screen).nextStartedActivity
        assertEquals(BingUrgeActivity::class.java.name, urge.component!!.className)
        // Setting up BingUrgeActivity with the started intent is enough to send the urge; no
        // further tap is made.
        Robolectric.buildActivity(BingUrgeActivity::class.java, urge).setup()
        awaitMain { bings.noticesTo("u2").size == 1 }
        assertEquals(2, bings.noticesTo("u4").size)
        // The urge reached the two unconfirmed receivers, u2 with its first notice and u4 with its
        // second. The confirmed u3 got none.
        assertTrue(bings.noticesTo("u3").isEmpty())
    }

    @Test
    fun aReceiverSeesTheListButNeitherAddsNorUrges() {
        loginThroughStandIn(app, "u2")
        bings.seed("b2:u1:u2,u3:出差")
        val screen = open("b2")
        // As receiver u2, the seed leaves both receivers unconfirmed.
        awaitMain { tabs(screen) == listOf("未确认 2", "已确认 0") }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.title_bar_common_right_text).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_urge).visibility)
    }
}
