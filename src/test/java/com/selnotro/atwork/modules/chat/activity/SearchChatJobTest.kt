/*
 * Sends three texts to lisi, then searches that chat through SearchChatContentActivity, started
 * from the chat screen with the session. Results sit under a date row. A tapped result starts
 * ChatDetailActivity with the message's delivery id, and a term matching nothing shows a no-result
 * text.
 */
package com.selnotro.atwork.modules.chat.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.startedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C4: a search in a chat lists the messages holding the words under their day; a tap opens the chat at the message; no match says so. */
@RunWith(RobolectricTestRunner::class)
class SearchChatJobTest {

    @Test
    fun aWordSearchedListsItsMessagesAndATapOpensTheChatThere() {
        SmartTableTestEnv.start("alice")
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "lisi")).setup().get()
        // Two of the three texts hold plan, one with a capital P, so the match ignores case; the
        // lunch text matches nothing.
        for (text in listOf("The plan for Monday", "Lunch at noon", "Plan B")) {
            chat.findViewById<EditText>(R.id.ed_chat_input).setText(text)
            chat.findViewById<View>(R.id.tv_chat_send).performClick()
        }

        SearchChatContentActivity.startActivity(chat, "lisi", ChatSessionDataWrap.getInstance().getSession("lisi", null)!!)
        val search = chat.startedActivity(SearchChatContentActivity::class.java)
        search.findViewById<EditText>(R.id.et_search_content).setText("plan")
        // The result list is laid out by hand so its rows exist as children.
        search.layOut()
        val list = search.findViewById<ViewGroup>(R.id.rv_message_list)
        // Three children: one date row above the two matches.
        assertEquals(3, list.childCount)
        assertNotNull(list.getChildAt(0).findViewById<TextView>(R.id.tv_search_result_date))
        // The test fixes only the set of matches, not their order.
        val found = (1..2).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_message_content).text.toString() }
        assertEquals(setOf("Plan B", "The plan for Monday"), found.toSet())
        assertNull(list.findText("Lunch at noon"))

        // The third child is the second match, found[1], which is why its message is looked up by
        // that text.
        list.getChildAt(2).performClick()
        val opened = shadowOf(search).nextStartedActivity
        assertEquals(ChatDetailActivity::class.java.name, opened.component!!.className)
        val tapped = ChatSessionDataWrap.getInstance().getMessages("lisi").single { (it as? TextChatMessage)?.text == found[1] }
        assertEquals(tapped.deliveryId, opened.getStringExtra(ChatDetailActivity.DATA_MESSAGE_ID))

        search.findViewById<EditText>(R.id.et_search_content).setText("zebra")
        // A term found nowhere shows the no-result text with the term in quotes.
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tv_no_result).visibility)
        assertEquals("No message holds \"zebra\"", search.findViewById<TextView>(R.id.tv_no_result).text.toString())
    }
}
