/*
 * Sends one message in the full chat with zhangsan, then opens the same session in
 * HalfScreenChatDetailActivity. It checks that the half-screen view shows that message beneath its
 * visible space view and that closing it takes time.
 */
package com.selnotro.atwork.modules.chat.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C4: a chat opened half-screen shows its messages below a dimmed space, and slides away when closed. */
@RunWith(RobolectricTestRunner::class)
class HalfScreenChatJobTest {

    @Test
    fun aChatOpensHalfScreenAndClosesByPullingItDown() {
        SmartTableTestEnv.start("alice")
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "zhangsan")).setup().get()
        chat.findViewById<TextView>(R.id.ed_chat_input).text = "See the plan"
        chat.findViewById<View>(R.id.tv_chat_send).performClick()

        // The half-screen activity is opened with its own route intent for the same session id.
        val half = Robolectric.buildActivity(HalfScreenChatDetailActivity::class.java,
            HalfScreenChatDetailActivity.getRouteIntent(RuntimeEnvironment.getApplication(), "zhangsan")).setup().get()
        assertEquals(View.VISIBLE, half.findViewById<View>(R.id.v_single_fragment_space).visibility)
        assertNotNull(half.findViewById<ViewGroup>(R.id.chat_detail_message_list).findText("See the plan"))

        // finish does not end the screen at once: isFinishing stays false until the main looper
        // has run for a second, the time the slide away takes.
        half.finish()
        assertFalse(half.isFinishing)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(half.isFinishing)
    }
}
