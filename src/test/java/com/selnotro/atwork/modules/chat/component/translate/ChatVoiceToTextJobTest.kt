/*
 * Runs voice-to-text in the chat screen with alice logged in. The voice icon opens the translate
 * pager, and Microphone.holdWhileKeysPlay holds the record button while the given keys play. The
 * recognised text must then land in the input field. Sending it adds a TextChatMessage to the
 * local session and, after switching to u2, to u2's chat with alice.
 */
package com.selnotro.atwork.modules.chat.component.translate

import android.Manifest
import android.view.View
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.launch.Microphone
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C2: voice turned to text: held to the record button, the recognised text goes into the input bar and is sent to the other user. */
@RunWith(RobolectricTestRunner::class)
class ChatVoiceToTextJobTest {

    @Test
    fun aRecognisedVoiceGoesIntoTheInputAndIsSent() {
        SmartTableTestEnv.start("alice")
        val app = RuntimeEnvironment.getApplication()
        // Recording and storage permissions are granted on the shadow application before the chat
        // screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "u2")).setup().get()
        chat.findViewById<View>(R.id.iv_chat_voice).performClick()
        // The record button is only used once the translate pager is visible.
        waitUntil("the voice panel shows") { chat.findViewById<View>(R.id.chat_translate_pager).visibility == View.VISIBLE }

        Microphone.holdWhileKeysPlay(chat.findViewById(R.id.iv_record), "2024")
        // The text handed to the microphone must come back unchanged as the input field's text.
        assertEquals("2024", chat.findViewById<EditText>(R.id.ed_chat_input).text.toString())
        chat.findViewById<View>(R.id.tv_send).performClick()
        assertEquals("2024", (ChatSessionDataWrap.getInstance().getMessages("u2").last() as TextChatMessage).text)

        SmartTableTestEnv.login("u2")
        // any() is used because the check only needs the text to be present among u2's messages
        // from alice.
        waitUntil("u2 has it") { ChatSessionDataWrap.getInstance().getMessages("alice").any { (it as? TextChatMessage)?.text == "2024" } }
    }
}
