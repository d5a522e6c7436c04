/*
 * Drives ChatDetailActivity's input bar and the transfer screen as a user would. It then checks
 * what ChatSessionDataWrap files and what the StubServers IM server does with it. Each test starts
 * as alice through the @Before method. After a test switches login, ChatSessionDataWrap holds the
 * other user's data, so later asserts read that user's chats. A message is filed as soon as it is
 * sent, while its status and the open chat's rows change later, hence the waits.
 */
package com.selnotro.atwork.modules.chat.activity

import android.view.View
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import com.selnotro.stub.StubServers
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** C2, C3: a text typed in a chat's input bar (with an emoji from the panel, translated while written, when asked) goes through the IM server to the other user; the transfer screen sends the same way. */
@RunWith(RobolectricTestRunner::class)
class ChatSendJobTest {

    @Before
    fun aliceIsConnected() = SmartTableTestEnv.start("alice")

    /**
     * Builds and sets up the chat screen for a session id, which for a one-to-one chat is the
     * other user's id.
     */
    private fun chatWith(sessionId: String) = Robolectric.buildActivity(ChatDetailActivity::class.java,
        ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), sessionId)).setup().get()

    @Test
    fun aTextTypedAndSentReachesTheOtherUserAndABlankOneIsNotSent() {
        // alice's profile, as her login keeps it
        com.selnotro.atwork.modules.contact.service.UserManager.queryLoginUserSync(RuntimeEnvironment.getApplication())
        val chat = chatWith("lisi")
        val input = chat.findViewById<EditText>(R.id.ed_chat_input)
        val send = chat.findViewById<View>(R.id.tv_chat_send)
        // Whitespace alone hides the send button, and sendText called directly files nothing
        // either, so both paths refuse a blank text.
        input.setText("   ")
        assertEquals(View.GONE, send.visibility)
        chat.sendText("   ")
        assertTrue(ChatSessionDataWrap.getInstance().getMessages("lisi").isEmpty())

        input.setText("Hello lisi")
        assertEquals(View.VISIBLE, send.visibility)
        send.performClick()
        // single relies on the blank attempt above having filed nothing.
        val sent = ChatSessionDataWrap.getInstance().getMessages("lisi").single() as TextChatMessage
        // The input is cleared once the text is sent.
        assertEquals("", input.text.toString())
        waitUntil("the server took it") { sent.chatStatus == ChatStatus.Sended }
        // the open chat shows it as sent, then a pushed message as it comes
        val list = chat.findViewById<View>(R.id.chat_detail_message_list)
        // The status view checked is the first one the list finds; it is gone once the message
        // counts as sent.
        waitUntil("the open chat shows it sent") { list.findText("Hello lisi") != null && list.findViewById<View>(R.id.chat_right_message_send_status).visibility == View.GONE }
        StubServers.im().sendAs("lisi", "alice", "Minutes")
        waitUntil("the open chat shows lisi's card") { list.findText("Minutes") != null }
        // 10 s on, the send check writes the sent text back in its place, before lisi's card
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        // The session titles of the filed messages, in order, must be exactly these two, so the
        // send check leaves no extra copy behind.
        assertEquals(listOf("Hello lisi", "Minutes"), ChatSessionDataWrap.getInstance().getMessages("lisi").map { it.sessionShowTitle })

        SmartTableTestEnv.login("lisi")
        waitUntil("lisi has it") { ChatSessionDataWrap.getInstance().getMessages("alice").any { (it as? TextChatMessage)?.text == "Hello lisi" } }
        // lisi's Messages tab and the chat's title name it by its sender's name
        val main = Robolectric.buildActivity(com.selnotro.atwork.modules.main.activity.MainActivity::class.java).setup().get()
        // The Messages list fills in after setup, hence the wait; the name comes from alice's
        // profile fetched at the start of the test.
        waitUntil("listed by name") { main.findViewById<View>(R.id.chat_list_sessions)?.findText("Alice") != null }
        assertEquals("Alice", chatWith("alice").findViewById<TextView>(R.id.title_bar_common_title).text.toString())
    }

    @Test
    fun aTextToAUserTheServerDoesNotKnowShowsItFailed() {
        val chat = chatWith("nobody")
        chat.findViewById<EditText>(R.id.ed_chat_input).setText("Anyone there")
        chat.findViewById<View>(R.id.tv_chat_send).performClick()
        val sent = ChatSessionDataWrap.getInstance().getMessages("nobody").single { (it as? TextChatMessage)?.text == "Anyone there" }
        // A user the server does not know makes it reject the message rather than leave it
        // pending.
        waitUntil("the server refused it") { sent.chatStatus == ChatStatus.Reject }
        waitUntil("the open chat shows it failed") {
            // The send status sits in the same row as the text, so the text view's parent is
            // searched. The wait passes only once that view is visible with the failure text.
            val row = chat.findViewById<View>(R.id.chat_detail_message_list).findText("Anyone there")?.parent as? View
            row?.findViewById<TextView>(R.id.chat_right_message_send_status)?.let { it.visibility == View.VISIBLE && it.text.toString() == "发送失败" } == true
        }
    }

    @Test
    fun anEmojiPickedFromThePanelGoesIntoTheTextAndIsSent() {
        val chat = chatWith("u2")
        // The cursor is put after the five letters of Great, so the picked emoji lands at the end.
        chat.findViewById<EditText>(R.id.ed_chat_input).apply { setText("Great"); setSelection(5) }
        chat.findViewById<View>(R.id.iv_chat_emoji).performClick()
        val panel = chat.findViewById<android.view.ViewGroup>(R.id.chat_emoji_panel)
        assertEquals(View.VISIBLE, panel.visibility)
        // The cell tapped is the first child of the second child of the panel's first child.
        val thumbsUp = ((panel.getChildAt(0) as android.view.ViewGroup).getChildAt(1) as android.view.ViewGroup).getChildAt(0)
        thumbsUp.performClick()
        // The expected text is Great followed by one surrogate pair, one character written as two
        // UTF-16 units.
        assertEquals("Great\uD83D\uDC4D", chat.findViewById<EditText>(R.id.ed_chat_input).text.toString())
        chat.findViewById<View>(R.id.tv_chat_send).performClick()
        assertEquals("Great\uD83D\uDC4D", (ChatSessionDataWrap.getInstance().getMessages("u2").last() as TextChatMessage).text)
    }

    @Test
    fun aTextWrittenInChineseIsOfferedInEnglishAndSentSoOnceUsed() {
        val chat = chatWith("u2")
        // Translation is switched on before typing, so the text is translated as it is written.
        chat.findViewById<View>(R.id.iv_chat_translate).performClick()
        chat.findViewById<EditText>(R.id.ed_chat_input).setText("你好")
        val result = chat.findViewById<android.widget.TextView>(R.id.tv_translate_result)
        val end = System.currentTimeMillis() + 10_000
        // The result comes from background work. The loop idles the main looper 250 ms at a time
        // and sleeps 20 ms between turns, failing once 10 s of wall-clock time pass without the
        // expected result.
        while (result.text.toString() != "hello") {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250))
            assertTrue("translated", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
        // Taking the result replaces the input's text with it, and that text is what is sent.
        chat.findViewById<View>(R.id.tv_translate_opt).performClick()
        assertEquals("hello", chat.findViewById<EditText>(R.id.ed_chat_input).text.toString())
        chat.findViewById<View>(R.id.tv_chat_send).performClick()
        assertEquals("hello", (ChatSessionDataWrap.getInstance().getMessages("u2").last() as TextChatMessage).text)
    }

    @Test
    fun aMemberPickedForAnAtTypedBeforeTheTextTakesTheAtsPlace() {
        val chat = chatWith("u2")
        val input = chat.findViewById<EditText>(R.id.ed_chat_input)
        input.setText("hell")
        input.text.append("o")
        // An @ is inserted at the start, ahead of the text typed before it.
        input.text.insert(0, "@")
        chat.findViewById<com.selnotro.atwork.modules.chat.component.ChatInputView>(R.id.chat_input_view)
            .appendAtMemberText(android.text.SpannableString("@Ann "))
        // The picked member replaces that @ rather than landing at the end, giving @Ann followed
        // by hello.
        assertEquals("@Ann hello", input.text.toString())
    }

    @Test
    fun theTransferScreenRefusesAUserTheServerDoesNotKnowAndSendsToOneItKnows() {
        // The transfer carries one text message, built locally and handed over in the control
        // action passed with the intent.
        val transfer = Robolectric.buildActivity(TransferMessageActivity::class.java, TransferMessageActivity.getIntent(
            RuntimeEnvironment.getApplication(), TransferMessageControlAction().apply { sendMessageList.add(TextChatMessage().apply { text = "Budget link" }) })).setup().get()
        transfer.findViewById<EditText>(R.id.etTransferTo).setText("nobody")
        transfer.findViewById<View>(R.id.btnTransferSend).performClick()
        // An unknown recipient gets a toast, and the screen stays open for another try.
        waitUntil("refused") { ShadowToast.showedToast("nobody is not a user here") }
        assertFalse(transfer.isFinishing)

        transfer.findViewById<EditText>(R.id.etTransferTo).setText("u1")
        transfer.findViewById<View>(R.id.btnTransferSend).performClick()
        // A known user finishes the screen, and the toast names the recipient.
        waitUntil("sent") { transfer.isFinishing }
        assertEquals("Sent to u1", ShadowToast.getTextOfLatestToast())
        SmartTableTestEnv.login("u1")
        // u1 finds the text in the chat with alice, the user who forwarded it.
        waitUntil("u1 has it") { ChatSessionDataWrap.getInstance().getMessages("alice").any { (it as? TextChatMessage)?.text == "Budget link" } }
    }
}
