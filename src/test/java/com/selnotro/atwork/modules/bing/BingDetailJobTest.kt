/*
 * Drives the bing detail screen under Robolectric against the server reached through
 * StubServers.api(). Shared helpers switch the logged-in user, open BingDetailActivity for a bing
 * id and read rows out of its reply pager's adapters; the other bing test files reuse them. The
 * first test has a receiver open a seeded bing, see its own confirmation, send a text reply, and
 * then checks as the sender that both the server and the sender's own screen list that reply. The
 * second test creates a bing with a file through BingNetService, then downloads that file, and one
 * sent in a reply, through each row's FILE_DIALOG sheet.
 */
package com.selnotro.atwork.modules.bing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.infrastructure.model.chat.BingConfirmChatMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.adapter.BingReplyListAdapter
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.stub.ApiStub
import com.selnotro.stub.BingEndpoints
import com.selnotro.stub.MediaEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.layOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The user of the app becomes another user of the stand-in (no reset: the bings stay). */
internal fun loginAs(app: Application, userId: String) {
    // The same token-<userId> string is registered here as a server session and handed to
    // updateLoginUser below, so the two must stay in step. The session carries this device's id
    // and the configured domain id.
    StubServers.api().sessions["token-$userId"] = ApiStub.Session(userId, AtworkConfig.getDeviceId(), AtworkConfig.DOMAIN_ID)
    LoginUserInfo.getInstance().updateLoginUser(app, userId, userId, "token-$userId")
}

/**
 * setup() runs the activity through create, start and resume before returning. The bing itself may
 * still be loading afterwards, which is why callers wait on the title with awaitMain before
 * asserting.
 */
internal fun openBing(app: Application, bingId: String): Activity = Robolectric.buildActivity(
    BingDetailActivity::class.java, Intent(app, BingDetailActivity::class.java).putExtra("DATA_BING_ROOM_ID", bingId)
).setup().get()

/** The rows of a page of the detail's reply pager (rv_bing_reply_list or rv_bing_confirm_list). */
internal fun replyRows(screen: Activity, list: Int) =
    (screen.findViewById<RecyclerView>(list).adapter as BingReplyListAdapter).mReplyList.toList()

/**
 * Casts every row on the reply page to TextChatMessage, so it only works while all replies there
 * are texts. A file reply, like the one in the second test, would make the cast throw.
 */
internal fun replyTexts(screen: Activity) = replyRows(screen, R.id.rv_bing_reply_list).map { (it as TextChatMessage).text }

/** B2: a receiver opens a bing (which confirms it) and replies with a text: the server has it, and it is listed to both. */
@RunWith(RobolectricTestRunner::class)
class BingDetailJobTest {

    /**
     * A getter rather than a stored value, so every access returns the application Robolectric set
     * up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val bings get() = StubServers.api().part(BingEndpoints::class.java)

    @Test
    fun aReceiverRepliesWithATextThatTheSenderSees() {
        loginThroughStandIn(app, "u2")
        // The assertions that follow expect this seed to give bing b1 the title 开会, u2 as a
        // receiver and u1 as the sender who later reads the reply.
        bings.seed("b1:u1:u2,u3:开会")
        val screen = openBing(app, "b1")
        awaitMain { screen.findViewById<TextView>(R.id.tvBingTitle).text.toString() == "开会" }
        // Opening the bing as receiver u2 confirms it, so the confirm page must come to hold
        // exactly one row, from u2. The next line checks that this row is a
        // BingConfirmChatMessage.
        awaitMain { replyRows(screen, R.id.rv_bing_confirm_list).map { it.from } == listOf("u2") }
        assertEquals(BingConfirmChatMessage::class.java, replyRows(screen, R.id.rv_bing_confirm_list)[0].javaClass)

        screen.findViewById<EditText>(R.id.ed_chat_input).setText("收到，马上到")
        screen.findViewById<View>(R.id.tv_chat_send).performClick()
        // The input is cleared at once by the click, before any server answer, so this check needs
        // no wait.
        assertEquals("", screen.findViewById<EditText>(R.id.ed_chat_input).text.toString())
        // The reply page must come to hold exactly one row, with status Sended. Until then it may
        // be empty or hold the row in another status.
        awaitMain { replyRows(screen, R.id.rv_bing_reply_list).map { it.chatStatus } == listOf(ChatStatus.Sended) }
        assertEquals(listOf("收到，马上到"), replyTexts(screen))

        // Switching to u1 keeps b1 and u2's reply, so both the query and the new screen below run
        // as the sender.
        loginAs(app, "u1")
        val replies = (BingNetService.queryReplies(app, "b1").resultResponse as BingNetService.BingRepliesResponse).replies
        assertEquals(listOf("u2"), replies.map { it.replyBy })
        val senderScreen = openBing(app, "b1")
        // A freshly opened screen must load u2's reply from the server, since nothing was sent
        // from the sender's side.
        awaitMain { replyTexts(senderScreen) == listOf("收到，马上到") }
    }

    /** The receivers line counts the receivers (the members hold the sender too); a file's 下载 in its sheet downloads it and its row says so. */
    @Test
    fun theReceiversLineCountsTheReceiversAndAFileDownloadsFromItsSheet() {
        loginThroughStandIn(app, "u1")
        // Registers brief.txt, owned by u1, with the 9 bytes of "Q4 agenda". The request below
        // uses that same size 9 and this id as its media_id.
        val media = StubServers.api().part(MediaEndpoints::class.java).add("brief.txt", "u1", "Q4 agenda".toByteArray())
        // Only u2 and u3 are listed as members; the sender is not part of the request.
        val request = mapOf("members" to listOf("u2", "u3").map { mapOf("user_id" to it, "name" to it) }, "body" to mapOf("content" to "开会"),
            "attachments" to listOf(mapOf("name" to "brief.txt", "size" to 9, "media_id" to media.id)))
        val bingId = (BingNetService.createBing(app, request).resultResponse as BingNetService.BingResponse).bing!!.bingId
        loginAs(app, "u2")
        val screen = openBing(app, bingId) as androidx.fragment.app.FragmentActivity
        // Two receivers, and opening the bing as u2 confirms it, so one stays unconfirmed and
        // tvUnread reads 1人未确认.
        awaitMain { screen.findViewById<TextView>(R.id.tvUnread).text.toString() == "1人未确认" }
        // Names the logged-in receiver and counts 2, the two receivers in the request. The sender
        // is not counted even though the bing's members include it.
        assertEquals("接收人: u2 等2人", screen.findViewById<TextView>(R.id.tvReceiver).text.toString())

        val row = screen.findViewById<android.view.ViewGroup>(R.id.vAttachmentLayout).getChildAt(0)
        // The row must not say 已下载 before its download, otherwise the wait further down would pass
        // without downloading anything.
        assertEquals(false, row.findViewById<TextView>(R.id.tv_download_status).text.toString() == "已下载")
        row.performClick()
        var sheet: androidx.fragment.app.DialogFragment? = null
        // The sheet is a DialogFragment tagged FILE_DIALOG inside the child fragment manager of
        // one of the activity's fragments, so every top-level fragment is searched. The wait ends
        // only once its dialog is actually showing.
        awaitMain { sheet = screen.supportFragmentManager.fragments.firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("FILE_DIALOG") } as? androidx.fragment.app.DialogFragment; sheet?.dialog?.isShowing == true }
        (sheet!!.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button of the sheet's AlertDialog starts the download, and the row's status
        // text turns to 已下载 only after it completes.
        awaitMain { row.findViewById<TextView>(R.id.tv_download_status).text.toString() == "已下载" }
        // The file is saved under AtWorkDirUtils' files directory by its attachment name, joined
        // by plain concatenation. Its text must equal the 9 uploaded bytes.
        assertEquals("Q4 agenda", java.io.File(com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils.getInstance().getFiles(app) + "brief.txt").readText())

        // a file in a reply: its row says 已下载 too once its sheet's 下载 has it
        val minutes = StubServers.api().part(MediaEndpoints::class.java).add("minutes.txt", "u2", "Minutes".toByteArray())
        // Posted as u2, the current login. The reply content is the JSON of a MediaContent whose
        // size 7 is the byte count of "Minutes" and whose id is the uploaded media's.
        BingNetService.reply(app, com.w6s.model.bing.BingReply(bingId, "file", com.google.gson.Gson().toJson(com.w6s.model.bing.BingReply.MediaContent("minutes.txt", 7, minutes.id))))
        // A new screen is opened so the bing is loaded with the file reply already on the server.
        val replyScreen = openBing(app, bingId) as androidx.fragment.app.FragmentActivity
        val list = replyScreen.findViewById<RecyclerView>(R.id.rv_bing_reply_list)
        // layOut() is called on each poll because RecyclerView only creates view holders during
        // layout. The wait ends once position 0 has one.
        awaitMain { replyScreen.layOut(); list.findViewHolderForAdapterPosition(0) != null }
        val replyRow = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("minutes.txt", replyRow.findViewById<TextView>(R.id.tv_title).text.toString())
        // taps within 500 ms of the last one are dropped
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1))
        // The one-second clock advance just above puts this tap outside the 500 ms window, so it
        // is not dropped. The tap goes to fl_content, not the whole row.
        replyRow.findViewById<View>(R.id.fl_content).performClick()
        var replySheet: androidx.fragment.app.DialogFragment? = null
        // The same FILE_DIALOG search as for the attachment sheet, run on the reply screen.
        awaitMain { replySheet = replyScreen.supportFragmentManager.fragments.firstNotNullOfOrNull { it.childFragmentManager.findFragmentByTag("FILE_DIALOG") } as? androidx.fragment.app.DialogFragment; replySheet?.dialog?.isShowing == true }
        (replySheet!!.dialog as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // In a reply row the download state shows in tv_info, not in tv_download_status as in an
        // attachment row.
        awaitMain { replyRow.findViewById<TextView>(R.id.tv_info).text.toString() == "已下载" }
    }
}
