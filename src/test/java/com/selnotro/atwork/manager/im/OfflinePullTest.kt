package com.selnotro.atwork.manager.im

import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.stub.StubServers
import com.velbevan.db.service.repository.SessionFaultageRecordRepository
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A3: what was sent to a user while away is pulled at the next connection; the sessions' gaps are recorded and filled. */
@RunWith(RobolectricTestRunner::class)
class OfflinePullTest {

    @Before
    fun aliceIsAway() {
        SmartTableTestEnv.start("alice")
        SmartTableTestEnv.login("bob")
    }

    private fun messagesOf(session: String) = ChatSessionDataWrap.getInstance().getMessages(session)

    @Test
    fun messagesSentWhileAwayShowInTheMessagesTab() {
        StubServers.im().sendAs("carol", "alice", "Minutes")
        val last = StubServers.im().sendAs("dave", "alice", "Agenda")
        SmartTableTestEnv.login("alice")
        waitUntil("pulled") { messagesOf("dave").any { it.deliveryId == last } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil("the sessions listed") { main.findViewById<android.view.View>(R.id.chat_list_sessions)?.findText("dave") != null }
        val rows = main.findViewById<android.view.ViewGroup>(R.id.chat_list_sessions)
        // newest first, each by its sender's name (dave has no account: his id) with its last message and unread count
        assertEquals(listOf("dave", "Carol"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.chat_list_session_title).text.toString() })
        assertEquals("1", rows.getChildAt(0).findViewById<TextView>(R.id.chat_list_session_unread).text.toString())
    }

    @Test
    fun aGapLeftByAFullPageIsRecordedAndAShortPageFillsTheSessionsGaps() {
        val first = StubServers.im().sendAs("erin", "alice", "m0")
        SmartTableTestEnv.login("alice")
        waitUntil("the first message") { messagesOf("erin").any { it.deliveryId == first } }
        val known = messagesOf("erin").last().deliveryTime

        // 102 more while away: the pull's page holds the latest 100, the 2 before them stay a gap
        SmartTableTestEnv.login("bob")
        repeat(102) { StubServers.im().sendAs("erin", "alice", "m${it + 1}") }
        SmartTableTestEnv.login("alice")
        waitUntil("the page pulled") { messagesOf("erin").size == 101 }
        val oldestPulled = messagesOf("erin")[1].deliveryTime
        val gaps = SessionFaultageRecordRepository.queryFaultages("erin")
        assertNotNull(gaps.find { it.sessionLastMessageTime == known && it.faultageEndTime == oldestPulled })

        // 2 more while away: a short page, every gap of the session goes
        SmartTableTestEnv.login("bob")
        repeat(2) { StubServers.im().sendAs("erin", "alice", "n$it") }
        SmartTableTestEnv.login("alice")
        waitUntil("the short page pulled") { messagesOf("erin").size == 103 }
        waitUntil("the gaps filled") { SessionFaultageRecordRepository.queryFaultages("erin").isEmpty() }
        assertTrue(messagesOf("erin").last().sessionShowTitle.isNotEmpty())
    }
}
