/*
 * Checks two rules of the bing detail screen. First, a reply to a bing created with reply_policy
 * unicast is returned by queryReplies to the replier and the sender, but not to another receiver,
 * and that receiver is not shown the receivers line. Second, a bing with a delay_trigger an hour
 * ahead shows its sender a line starting with the send-on-time text. send creates a bing from the
 * current login to u2 and u3 titled 开会 plus extra fields. repliesSeen lists the repliers as seen
 * by whoever is logged in at the time of the call.
 */
package com.selnotro.atwork.modules.bing

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What the bing detail checks: who sees a reply to a bing whose replies its sender alone sees, a bing sent later. */
@RunWith(RobolectricTestRunner::class)
class BingDetailRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The extra pairs are added after the defaults, so a pair keyed members or body would replace
     * that default.
     */
    private fun send(vararg fields: Pair<String, Any>): String {
        val request = mapOf(
            "members" to listOf("u2", "u3").map { mapOf("user_id" to it, "name" to it) },
            "body" to mapOf("content" to "开会")
        ) + fields
        return (BingNetService.createBing(app, request).resultResponse as BingNetService.BingResponse).bing!!.bingId
    }

    /**
     * The result depends on the login at call time, which the unicast test changes between calls.
     */
    private fun repliesSeen(bingId: String) =
        (BingNetService.queryReplies(app, bingId).resultResponse as BingNetService.BingRepliesResponse).replies.map { it.replyBy }

    @Test
    fun aReceiversReplyToAUnicastBingIsSeenByItsSenderAlone() {
        loginThroughStandIn(app, "u1")
        val bingId = send("reply_policy" to "unicast")
        loginAs(app, "u2")
        val screen = openBing(app, bingId)
        awaitMain { screen.findViewById<TextView>(R.id.tvBingTitle).text.toString() == "开会" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tvReceiver).visibility)
        screen.findViewById<EditText>(R.id.ed_chat_input).setText("只给你看")
        screen.findViewById<View>(R.id.tv_chat_send).performClick()
        // The reply goes out asynchronously, so this waits until the server lists u2 as its
        // replier.
        awaitMain { repliesSeen(bingId) == listOf("u2") }
        loginAs(app, "u3")
        // Receiver u3 gets an empty list from the server, though u2's reply exists.
        assertTrue(repliesSeen(bingId).isEmpty())
        loginAs(app, "u1")
        // The sender still gets u2's reply.
        assertEquals(listOf("u2"), repliesSeen(bingId))
    }

    @Test
    fun aBingSentLaterSaysWhenItGoesOutToItsSender() {
        loginThroughStandIn(app, "u1")
        // delay_trigger is an epoch time in milliseconds: now plus 3,600,000 ms, one hour.
        val bingId = send("delay_trigger" to System.currentTimeMillis() + 3_600_000)
        val screen = openBing(app, bingId)
        awaitMain { screen.findViewById<TextView>(R.id.tvBingTitle).text.toString() == "开会" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvAdditional).visibility)
        // Only the prefix from bing_send_on_time is checked; the time text after it is not.
        assertTrue(screen.findViewById<TextView>(R.id.tvAdditional).text.startsWith(app.getString(R.string.bing_send_on_time)))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tvReceiver).visibility)
    }
}
