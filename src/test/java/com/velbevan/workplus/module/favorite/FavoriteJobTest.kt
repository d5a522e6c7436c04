package com.velbevan.workplus.module.favorite

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import com.w6s.model.favorite.Favorite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C14: a chat message kept as a favourite on the server, then opened as a favourite is opened (rich text: its detail; file: its file). */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobTest {

    private fun keep(message: ChatPostMessage): Favorite {
        var kept: Favorite? = null
        FavoriteManager.getInstance().addFavorite(RuntimeEnvironment.getApplication(), message) { kept = it }
        waitUntil("the favourite kept") { kept != null }
        return kept!!
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aRichTextAndAFileKeptAsFavouritesOpenTheirDetail() {
        SmartTableTestEnv.start("vera")
        StubServers.im().sendSamples("walt", "vera")
        SmartTableTestEnv.login("vera")
        waitUntil("walt's file in the chat") { ChatSessionDataWrap.getInstance().getMessages("walt").any { it is FileTransferChatMessage } }
        val messages = ChatSessionDataWrap.getInstance().getMessages("walt")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val rich = keep(messages.filterIsInstance<RichTextChatMessage>().first())
        showFavoriteByType(host, host.supportFragmentManager, rich)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(FavoriteDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(FavoriteDetailActivity::class.java, started).setup().visible().get()
        val container = detail.findViewById<View>(R.id.ll_rich_text_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(texts(container).any { "Ship the chat rows" in it })
        assertEquals(detail.getString(R.string.favorite_source, "walt"), detail.findViewById<TextView>(R.id.favorite_srouce).text.toString())

        val file = keep(messages.filterIsInstance<FileTransferChatMessage>().single())
        showFavoriteByType(host, host.supportFragmentManager, file)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = host.supportFragmentManager.findFragmentByTag("FILE_DIALOG") as CommonFileStatusFragment
        assertNotNull(dialog.dialog!!.window!!.decorView.findText("plan.pdf"))
        assertEquals(listOf("RICH_TEXT", "FILE"), StubServers.favorites().of("vera").map { it.get("type").asString })
    }
}
