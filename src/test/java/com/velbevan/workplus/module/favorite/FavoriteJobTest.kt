/*
 * Keeps chat messages as favourites through FavoriteManager, checks the kinds that the favourites
 * server stored, then opens FavoriteActivity and clicks its rows to see which screen each kind
 * opens. Each test starts the environment for vera, has walt send sample messages and logs vera
 * in. It then waits for those messages in ChatSessionDataWrap before choosing them by type. keep
 * blocks until the server answers with the kept favourite, and texts flattens a view tree into its
 * TextView strings for content checks.
 */
package com.velbevan.workplus.module.favorite

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.selnotro.atwork.modules.chat.activity.MultiPartDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.favorite.activity.FavoriteActivity
import com.velbevan.workplus.module.favorite.activity.FavoriteDetailActivity
import com.velbevan.workplus.module.favorite.component.FavoriteFileItemView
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

/**
 * C14: chat messages kept as favourites on the server, listed by the favourites screen and opened from it as a favourite is
 * opened (rich text: its detail; file: its file); a chat record, a link and a sticker are kept as their kinds.
 */
@RunWith(RobolectricTestRunner::class)
class FavoriteJobTest {

    private fun keep(message: ChatPostMessage): Favorite {
        // addFavorite answers through a callback. The local is set there and polled by waitUntil,
        // which fails with the label if the answer never comes.
        var kept: Favorite? = null
        FavoriteManager.getInstance().addFavorite(RuntimeEnvironment.getApplication(), message) { kept = it }
        waitUntil("the favourite kept") { kept != null }
        return kept!!
    }

    /**
     * Walks the view tree depth first in child order and collects every TextView's text. Any other
     * non-group view adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theFavouritesListShowsTheKeptMessagesAndATapOpensOne() {
        SmartTableTestEnv.start("vera")
        StubServers.im().sendSamples("walt", "vera")
        SmartTableTestEnv.login("vera")
        // The test waits for the file message, then reads the message list once for every pick
        // below.
        waitUntil("walt's file in the chat") { ChatSessionDataWrap.getInstance().getMessages("walt").any { it is FileTransferChatMessage } }
        val messages = ChatSessionDataWrap.getInstance().getMessages("walt")
        keep(messages.filterIsInstance<RichTextChatMessage>().first())
        // single requires exactly one file message from walt.
        keep(messages.filterIsInstance<FileTransferChatMessage>().single())
        // The server keeps favourites in the order they were added, and each is typed by the kind
        // of its message.
        assertEquals(listOf("RICH_TEXT", "FILE"), StubServers.favorites().of("vera").map { it.get("type").asString })

        // the list as the server gives it, newest first: the file's row, then the rich text's
        val list = Robolectric.buildActivity(FavoriteActivity::class.java).setup().visible().get()
        // Each favourite is one direct child of this LinearLayout, newest at index 0.
        val rows = list.findViewById<LinearLayout>(R.id.ll_favorite_list)
        waitUntil("listed") { rows.childCount == 2 }
        assertTrue(rows.getChildAt(0) is FavoriteFileItemView)
        assertEquals("plan.pdf", rows.getChildAt(0).findViewById<TextView>(R.id.favorite_file_title).text.toString())
        assertTrue(texts(rows.getChildAt(1)).any { "Ship the chat rows" in it })

        // A rich text row opens its detail, and the queued intent is used to build that screen.
        rows.getChildAt(1).performClick()
        val started = shadowOf(list).nextStartedActivity
        assertEquals(FavoriteDetailActivity::class.java.name, started.component!!.className)
        val detail = Robolectric.buildActivity(FavoriteDetailActivity::class.java, started).setup().visible().get()
        val container = detail.findViewById<View>(R.id.ll_rich_text_container)
        assertEquals(View.VISIBLE, container.visibility)
        assertTrue(texts(container).any { "Ship the chat rows" in it })
        // The source line is the favourite_source string formatted with the sender, walt.
        assertEquals(detail.getString(R.string.favorite_source, "walt"), detail.findViewById<TextView>(R.id.favorite_srouce).text.toString())

        rows.getChildAt(0).performClick()
        // The file dialog is shown as a fragment, so the main looper is idled to commit it before
        // looking it up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val dialog = list.supportFragmentManager.findFragmentByTag("FILE_DIALOG") as CommonFileStatusFragment
        assertNotNull(dialog.dialog!!.window!!.decorView.findText("plan.pdf"))
    }

    @Test
    fun aChatRecordALinkAndAStickerAreKeptAsTheirKindsAndOpenTheirDetail() {
        SmartTableTestEnv.start("vera")
        StubServers.im().sendSamples("walt", "vera")
        SmartTableTestEnv.login("vera")
        waitUntil("walt's sticker in the chat") { ChatSessionDataWrap.getInstance().getMessages("walt").any { it is StickerChatMessage } }
        val messages = ChatSessionDataWrap.getInstance().getMessages("walt")
        keep(messages.filterIsInstance<MultipartChatMessage>().first())
        keep(messages.filterIsInstance<ShareChatMessage.LinkMessage>().first())
        keep(messages.filterIsInstance<StickerChatMessage>().first())
        // The sticker is stored as IMAGE, while the record and the link keep their own kinds.
        assertEquals(listOf("MULTIPART", "LINK", "IMAGE"), StubServers.favorites().of("vera").map { it.get("type").asString })

        // newest first: the sticker (a picture), the link, the record
        val list = Robolectric.buildActivity(FavoriteActivity::class.java).setup().visible().get()
        val rows = list.findViewById<LinearLayout>(R.id.ll_favorite_list)
        waitUntil("listed") { rows.childCount == 3 }
        // The link's row is a plain TextView showing the link's title.
        assertEquals("The plan page", (rows.getChildAt(1) as TextView).text.toString())
        // In newest-first order the sticker opens the detail, the link opens WebViewActivity and
        // the record opens MultiPartDetailActivity.
        rows.getChildAt(0).performClick()
        assertEquals(FavoriteDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        rows.getChildAt(1).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
        rows.getChildAt(2).performClick()
        assertEquals(MultiPartDetailActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }
}
