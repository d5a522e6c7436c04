/*
 * Runs the pin flow for one chat. Two messages are sent from alice to lisi through the chat
 * screen, and the stub pin server pins the one containing "plan". The pins screen is then opened
 * from the chat. The test waits for every message to reach Sended before pinning, since the pin is
 * made on the server's copy. It then checks that the list shows only the pinned message. Finally
 * it searches for "lunch", which matches only the unpinned message, and checks that the list
 * empties and the no-pins view appears.
 */
package com.selnotro.atwork.modules.pin

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.pin.activity.PinMessagesActivity
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C6: a message pinned in a chat is listed among the chat's pins (from the server), and found by the pins' search. */
@RunWith(RobolectricTestRunner::class)
class PinMessagesJobTest {

    @Test
    fun aPinnedMessageIsListedAndSearched() {
        SmartTableTestEnv.start("alice")
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "lisi")).setup().get()
        for (text in listOf("The plan for Monday", "Lunch at noon")) {
            chat.findViewById<EditText>(R.id.ed_chat_input).setText(text)
            chat.findViewById<View>(R.id.tv_chat_send).performClick()
        }
        waitUntil("sent") { ChatSessionDataWrap.getInstance().getMessages("lisi").all { it.chatStatus == ChatStatus.Sended } }
        // The fragment "plan" matches "The plan for Monday" and not "Lunch at noon".
        StubServers.pins().pin("alice", "lisi", "plan")

        PinMessagesActivity.startActivity(chat, ChatSessionDataWrap.getInstance().getSession("lisi", null)!!)
        val pins = chat.startedActivity(PinMessagesActivity::class.java)
        val list = pins.findViewById<ViewGroup>(R.id.rv_pin_message_list)
        // layOut runs on every poll, so the list's children reflect the latest data before
        // findText searches them.
        waitUntil("the pin listed") { pins.layOut(); list.findText("The plan for Monday") != null }
        // Exactly one row, because "Lunch at noon" was sent but never pinned.
        assertEquals(1, list.childCount)

        pins.findViewById<EditText>(R.id.et_search_pin_message).setText("lunch")
        waitUntil("searched") { pins.findViewById<View>(R.id.tv_no_pin_messages).visibility == View.VISIBLE }
        // Laid out once more after the empty view shows, so the list's children reflect the search
        // before the assertion.
        pins.layOut()
        assertNull(list.findText("The plan for Monday"))
    }
}
