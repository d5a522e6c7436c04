/*
 * Checks how each message type reaches erin and which row view the chat screen builds for it.
 * Before every test, the StubServers IM server sends dave's sample set to erin. The test then
 * waits until every returned delivery id is filed under dave or team-dave. Because this repeats
 * before each test, the chats grow, and rows are counted from the end. Some tests deliver more
 * messages themselves. They then read rows from a paused chat screen, or build a history, news
 * summary or file screen, laying out recycler views by hand so their rows exist.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.GroupWelcomeHeaderView
import com.selnotro.atwork.modules.chat.component.LeftStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedRichTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.history.FileHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.TextHistoryItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.velbevan.workplus.module.chat.activity.ServiceMainActivity
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.newsSummary.activity.NewsSummaryActivity
import com.selnotro.atwork.modules.chat.component.chat.template.LeftW6MeetChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** C1, C12 (and voice, person's card and invite rows, and fay's and erin's replies quoting each kind): dave's (and his news account's) messages of each type reach erin through the IM connection and show in her chats as their rows (users no other test uses: the chats stay between tests). */
@RunWith(RobolectricTestRunner::class)
class ChatRowsJobTest {

    private lateinit var sent: List<String>

    @Before
    fun daveSendsErinOneMessageOfEachType() {
        SmartTableTestEnv.start("erin")
        sent = StubServers.im().sendSamples("dave", "erin")
        SmartTableTestEnv.login("erin")
        // The samples land in two sessions, the chat with dave and team-dave, so both are searched
        // for every sent id.
        waitUntil("dave's messages in erin's chats") {
            val filed = (ChatSessionDataWrap.getInstance().getMessages("dave") + ChatSessionDataWrap.getInstance().getMessages("team-dave")).map { it.deliveryId }
            filed.containsAll(sent)
        }
    }

    /**
     * The chat's rows; the newest are the last (an earlier test's messages stay before them). The screen pauses once
     * drawn: left resumed, it would draw its rows again for every message the later tests file.
     */
    private fun rows(chat: String): ViewGroup {
        val screen = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), chat)).setup().pause().get()
        return screen.findViewById(R.id.chat_detail_message_list)
    }

    /**
     * Collects the TextViews under a view group depth first, in child order, so a test can search
     * every text of a row at any depth.
     */
    private fun ViewGroup.textViews(): List<TextView> = (0 until childCount).flatMap { i ->
        when (val child = getChildAt(i)) {
            is TextView -> listOf(child)
            is ViewGroup -> child.textViews()
            else -> emptyList()
        }
    }

    @Test
    fun aRichTextShowsItsTitleStyledTextAndMentionAndItsLinkOpens() {
        val rows = rows("dave")
        // Counting from the end, the sample rows run: text 14, rich text 13, streamed text 12,
        // image 11, file 10, LeftMicroVideoChatItemView 9, sticker 8, meeting 7, reply 6, merged
        // forward 5, channel card 4, doc update 3, link 2, place 1.
        val row = rows.getChildAt(rows.childCount - 13) as LeftRichTextChatItemView
        assertNotNull(row.findText("Weekly plan"))
        val body = row.textViews().first { it.text.contains("chat rows") }
        assertTrue(body.text.toString().startsWith("Ship the chat rows, see the plan"))
        assertTrue(row.textViews().any { it.text.toString().startsWith("@erin") })
        // The body holds exactly one clickable span. Clicking it on the body view starts a view
        // intent for the link's address.
        val link = (body.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        link.onClick(body)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/plan", opened.dataString)
    }

    @Test
    fun eachTypeShowsAsItsRowThroughTheFactory() {
        val rows = rows("dave")
        // the link and the place shared come last
        assertNotNull((rows.getChildAt(rows.childCount - 2) as LeftLinkShareChatItemView).findText("The plan page"))
        assertNotNull((rows.getChildAt(rows.childCount - 1) as LeftShareLocationView).findText("Head office"))
        // last is the doc update's row, three from the end, and row(back) counts back from there:
        // row(11) is fourteen from the end, the text.
        val last = rows.childCount - 3
        fun row(back: Int) = rows.getChildAt(last - back) as ViewGroup
        assertTrue(row(11) is LeftTextChatItemView)
        assertNotNull(row(11).findText("Hello from dave"))
        assertNotNull((row(9) as LeftStreamingChatItemView).findText("The answer, streamed"))
        assertNotNull((row(8) as LeftImageChatItemView).findText("[Image]"))
        // the file as a file (name, size), whose tap opens its status sheet
        val file = row(7) as LeftFileChatDetailView
        assertNotNull(file.findText("plan.pdf"))
        assertEquals("41 kB", file.sizeView().text.toString())
        file.findViewById<View>(R.id.ll_chat_left_content).performClick()
        // Idling the main looper lets the tap's fragment transaction run before the sheet is
        // looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = (file.context as ChatDetailActivity).supportFragmentManager.findFragmentByTag("FILE_DIALOG") as FileStatusFragment
        // its download, then the file opens (a PDF in another app, given as a content URI: a file URI throws from Android 7 on)
        (sheet.dialog as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        // peek leaves the intent queued, so the next assertion can read it again.
        waitUntil("the downloaded file opens") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("content", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().data!!.scheme)
        assertTrue(row(6) is LeftMicroVideoChatItemView)
        assertTrue(row(5) is LeftStickerChatItemView)
        val meeting = row(4) as LeftW6MeetChatItemView
        assertNotNull(meeting.findText("Weekly sync"))
        assertNotNull(meeting.findText("123456"))
        val reply = row(3) as LeftReferencedRichTextMessageChatItemView
        assertNotNull(reply.findText("Shall we meet?"))
        assertNotNull(reply.findText("Yes, at ten"))
        // the merged forward, the channel's card and the doc update
        assertNotNull((row(2) as LeftMultipartChatItemView).findText("Chat record of dave"))
        assertNotNull((row(1) as LeftChannelShareChatItemView).findText("Channel of dave"))
        assertNotNull((row(0) as LeftDocUpdateChatItemView).findText("dave 编辑了 plan.docx"))
    }

    /** Each file row shows its type's icon (FileMediaTypeUtil), as the files tab does: a text file's, and a .csv's (a type of no icon of its own). */
    @Test
    fun aTxtAndACsvFileRowShowTheirTypesIcons() {
        // Two more FILE messages, each with a size of 9 and its own media id, are delivered
        // straight to erin. Each id is the delivery_id read back from the object after deliver.
        val more = listOf("agenda.txt", "roster.csv").map { name ->
            val body = com.google.gson.JsonObject().apply { addProperty("name", name); addProperty("size", 9); addProperty("media_id", "m-$name") }
            com.google.gson.JsonObject().apply { addProperty("from", "dave"); addProperty("to", "erin"); addProperty("body_type", "FILE"); add("body", body) }
                .also { StubServers.im().deliver(it, "erin") }.get("delivery_id").asString
        }
        waitUntil("the two files in erin's chat") { ChatSessionDataWrap.getInstance().getMessages("dave").map { it.deliveryId }.containsAll(more) }
        val rows = rows("dave")
        // icon reads the resource the file row's cover drawable was made from. The txt file,
        // delivered first, sits two from the end, and the csv file is last.
        fun icon(back: Int) = shadowOf((rows.getChildAt(rows.childCount - back) as LeftFileChatDetailView).coverView().drawable).createdFromResId
        assertEquals(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_txt, icon(2))
        assertEquals(com.velbevan.workplus.ui.component.R.mipmap.icon_doc_unknown, icon(1))
    }

    @Test
    fun aVoiceAPersonsCardAndAnOrganisationsInviteShowAsTheirRows() {
        // Voice, business card and organisation invite are sent in that order, so they are the
        // last three rows in that order.
        val more = listOf(StubServers.im().sendVoice("dave", "erin", "voice-dave", 5), StubServers.im().sendShare("dave", "erin", "BusinessCard", "Frank Lee"),
            StubServers.im().sendShare("dave", "erin", "OrgInvite", "Acme"))
        waitUntil("the voice, card and invite in erin's chat") { ChatSessionDataWrap.getInstance().getMessages("dave").map { it.deliveryId }.containsAll(more) }
        val rows = rows("dave")
        assertNotNull((rows.getChildAt(rows.childCount - 3) as LeftVoiceChatItemView).findText("[语音]"))
        assertNotNull((rows.getChildAt(rows.childCount - 2) as LeftBusinessCardShareChatItemView).findText("Frank Lee"))
        assertNotNull((rows.getChildAt(rows.childCount - 1) as LeftOrgInviteShareChatItemView).findText("Acme"))
    }

    /**
     * Each kind's reply row, received (fay's, quoting erin) and sent (erin's from another device, quoting fay): the quoted
     * sender and content, in a chat of its own (fay's), so dave's chat keeps the rows the other tests count.
     */
    @Test
    fun aReplyQuotingAVoiceCardFileLinkPlaceRecordPictureGifOrStickerShowsTheQuoteOnBothSides() {
        // Each kind maps to the quote text expected in its reply row. %s is filled with the quoted
        // sender, and null means the quote is an image, checked by its drawable.
        val shown = mapOf("Voice" to "[语音]", "BusinessCard" to "Frank Lee", "File" to "plan.pdf", "Link" to "The plan page",
            "Location" to "Head office", "Multipart" to "Chat record of %s", "Image" to null, "Gif" to null, "Sticker" to null)
        // Two replies per kind, fay's to erin and erin's to fay, eighteen in all, each id kept for
        // the wait.
        val sent = shown.keys.flatMap { listOf(StubServers.im().sendReply("fay", "erin", it), StubServers.im().sendReply("erin", "fay", it)) }
        waitUntil("the replies in erin's chat with fay") { ChatSessionDataWrap.getInstance().getMessages("fay").map { it.deliveryId }.containsAll(sent) }
        val rows = rows("fay").let { list -> (0 until list.childCount).map { list.getChildAt(it) as ViewGroup } }
        for ((kind, content) in shown) for ((received, quotedSender) in listOf(true to "erin", false to "fay")) {
            // A left-side row is a received one. single requires exactly one row per kind and
            // direction carrying the kind's Re: text.
            val row = rows.single { (it is LeftBasicUserChatItemView) == received && it.findText("Re: $kind") != null }
            // what names the side, kind and row class in each failure message.
            val what = "${if (received) "fay's" else "erin's"} reply quoting $kind (${row.javaClass.simpleName})"
            // The title view shows the sender of the quoted message: erin in fay's replies, fay in
            // erin's.
            assertEquals(what, quotedSender, row.findViewById<TextView>(R.id.tv_title)?.text?.toString())
            if (content != null) assertNotNull(what, row.findText(content.format(quotedSender)))
            else assertNotNull(what, row.findViewById<ImageView>(R.id.iv_content)?.drawable)
        }
    }

    @Test
    fun aServiceAccountsHistoryListsItsNewsTextAndFileAndAFileOpensItsDialog() {
        val kept = { ChatSessionDataWrap.getInstance().getMessages("news-dave") }
        // kept reads the session anew on each call, and the wait ends once news-dave holds as many
        // files as rich texts.
        waitUntil("the app's file after its news") { kept().count { it is FileTransferChatMessage } == kept().count { it is RichTextChatMessage } }
        // A service-type app with the session's id is what ServiceMainActivity is handed in its
        // intent.
        val app = AppBundles().apply { appId = "news-dave"; mType = "service" }
        val page = Robolectric.buildActivity(ServiceMainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ServiceMainActivity::class.java)
            .putExtra("INTENT_SERVICE_APP", app as java.io.Serializable)).setup().get()
        val list = page.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_service_history_messages)
        // Measured and laid out by hand at 1080 by 1920 so the recycler view creates its rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The history rows are checked in the order file, text, rich text.
        val file = list.getChildAt(0) as FileHistoryItemView
        assertEquals("news.pdf", file.binding.tvTitle.text.toString())
        assertTrue(file.binding.tvTime.text.isNotEmpty())
        assertEquals("Read more at https://example.com/news", (list.getChildAt(1) as TextHistoryItemView).binding.tvContent.text.toString())
        assertNotNull((list.getChildAt(2) as ViewGroup).findText("The week's news"))
        file.binding.vRoot.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Idling runs the tap's fragment transaction, after which the file dialog is found by its
        // tag.
        assertTrue(page.supportFragmentManager.findFragmentByTag("FILE_DIALOG") is FileStatusFragment)
    }

    @Test
    fun theNewsSummaryShowsAnAppsRichTextAndATapOpensItsChat() {
        waitUntil("the app's news in erin's chats") { ChatSessionDataWrap.getInstance().getMessages("news-dave").isNotEmpty() }
        val screen = Robolectric.buildActivity(NewsSummaryActivity::class.java).setup().get()
        val list = screen.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_news_summary)
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0) as ViewGroup
        assertNotNull(row.findText("News of dave"))
        assertNotNull(row.findText("The week's news"))
        row.performClick()
        // A tap starts ChatDetailActivity with the app's session id as its extra.
        assertEquals("news-dave", shadowOf(screen).nextStartedActivity.getStringExtra(ChatDetailActivity.DATA_SESSION_ID))
    }

    @Test
    fun aDiscussionChatOpensWithTheGroupWelcomeHeader() {
        val rows = rows("team-dave")
        // The header is the first child of the discussion chat's list, and the newest rich text is
        // its last.
        val header = rows.getChildAt(0) as GroupWelcomeHeaderView
        assertEquals(View.VISIBLE, header.visibility)
        assertNotNull(header.findText("Welcome to the group"))
        assertNotNull(header.findText("Pin the chat"))
        assertNotNull((rows.getChildAt(rows.childCount - 1) as LeftRichTextChatItemView).findText("Welcome, team"))
    }
}
