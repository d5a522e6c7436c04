package com.selnotro.atwork.cordova.plugin.message

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.chat.activity.SelectMessagesActivity
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C13: a page's selectMessages (MessagePlugin in the example page host) gets the messages picked in the chat. */
@RunWith(RobolectricTestRunner::class)
class SelectMessagesJobTest {

    /**
     * Builds the host page with a "session_id" extra; passing null leaves the page with no chat to
     * pick from.
     */
    private fun page(sessionId: String?) = Robolectric.buildActivity(SelectMessagesPageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), SelectMessagesPageActivity::class.java).putExtra("session_id", sessionId)).setup().get()

    /** [user]'s page asks to pick messages of the chat with [from], who sent one message of each type; the picking screen. */
    private fun picking(from: String, user: String): Pair<SelectMessagesPageActivity, SelectMessagesActivity> {
        SmartTableTestEnv.start(user)
        StubServers.im().sendSamples(from, user)
        SmartTableTestEnv.login(user)
        // Polls until the app's chat data holds the file, since the samples reach the app only
        // after the login.
        waitUntil("$from's file in the chat") { ChatSessionDataWrap.getInstance().getMessages(from).any { it is FileTransferChatMessage } }
        val page = page(from)
        page.findViewById<View>(R.id.btn_select_messages).performClick()
        // Pops the intent the button started for a result; reusing it keeps the picker's extras
        // exactly as the page sent them.
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(SelectMessagesActivity::class.java.name, started.intent.component!!.className)
        // visible() attaches the picker to a window, so its list gets a size that the later
        // measure and layout can use.
        val select = Robolectric.buildActivity(SelectMessagesActivity::class.java, started.intent).setup().visible().get()
        val list = select.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.chat_detail_list_view)
        // More than one item means the day header plus at least one message.
        waitUntil("the chat's messages listed") { (list.adapter?.itemCount ?: 0) > 1 }
        return page to select
    }

    @Test
    fun thePagesCallGetsTheMessagesPickedInTheChat() {
        val (page, select) = picking("bob", "alice")
        // the chat's other user, as the server knows the seeded users
        waitUntil("bob's name in the title") { select.findViewById<TextView>(R.id.title_bar_common_title).text.toString() == "Bob" }
        val file = ChatSessionDataWrap.getInstance().getMessages("bob").filterIsInstance<FileTransferChatMessage>().single()
        // the file's row (after the day's header, the messages by time), laid out
        val list = select.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.chat_detail_list_view)
        // The day header takes adapter position 0, so a file third by delivery time (index 2) sits
        // at position 3.
        val position = 1 + ChatSessionDataWrap.getInstance().getMessages("bob").sortedBy { it.deliveryTime }.indexOf(file)
        list.scrollToPosition(position)
        // Measuring and laying out at the list's own size makes the scroll take effect; without
        // this the view holder lookup below can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.right, list.bottom)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        assertTrue(row.findText("plan.pdf") != null)
        // Tapping the row selects the file; the right title-bar text then confirms the selection.
        row.performClick()
        select.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        assertTrue(select.isFinishing)
        // Feeds the picker's result code and intent to the page as the system would, with the
        // picker's own intent as the request.
        shadowOf(page).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        val answer = page.findViewById<TextView>(R.id.tv_page_result).text.toString()
        assertTrue(answer, answer.startsWith("ok: "))
        val result = JSONObject(answer.removePrefix("ok: "))
        // Code 0 is success, and each array holds the one picked file's ids at index 0.
        assertEquals(0, result.getInt("code"))
        assertEquals("bob", result.getJSONObject("result").getString("session_id"))
        assertEquals(file.deliveryId, result.getJSONObject("result").getJSONArray("delivery_ids").getString(0))
        assertEquals(file.mediaId, result.getJSONObject("result").getJSONArray("media_ids").getString(0))
    }

    @Test
    fun aCallWithoutAChatIsRefusedAndNothingPickedKeepsThePickingOpen() {
        SmartTableTestEnv.start("sam")
        // Without a session_id the page refuses the call at once and shows "error: ".
        val bare = page(null)
        bare.findViewById<View>(R.id.btn_select_messages).performClick()
        assertTrue(bare.findViewById<TextView>(R.id.tv_page_result).text.startsWith("error: "))

        val (_, select) = picking("tina", "uma")
        // With nothing selected, confirming leaves the picker open.
        select.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        assertFalse(select.isFinishing)
    }
}
