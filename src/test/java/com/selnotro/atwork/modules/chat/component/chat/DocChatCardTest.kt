/*
 * Drives the chat card of a smart table and of its form end to end under Robolectric. Setup has
 * alice create one table and fetch it both as a created table and as an editable form. Each test
 * has alice send a card to carol through the transfer screen and keeps the message's delivery id.
 * It then logs in as the receiver and inspects the last row of the chat screen. Users switch
 * through SmartTableTestEnv.login, so every ChatSessionDataWrap lookup or toast check reflects the
 * user logged in last, and waitUntil polls until asynchronous delivery, dialogs and toasts arrive.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.stub.SmartTableEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.confirmLatestDialog
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import com.w6s.model.table.SmartTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** ST5: a table's or a form's card sent in a chat: its receiver opens it, or asks for access to the form from it. */
@RunWith(RobolectricTestRunner::class)
class DocChatCardTest {

    /**
     * The table card test sends this; the form card test sends form instead.
     */
    private lateinit var table: SmartTable
    private lateinit var form: SmartTable

    @Before
    fun aliceHasATableWithAForm() {
        // Starting the environment as alice makes the create and fetch calls that follow run as
        // her.
        SmartTableTestEnv.start("alice")
        SmartTableApiService.instance.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        // single() fails the setup unless each listing holds exactly one entry.
        table = SmartTableRepository().fetchMyCreateSmartTables(SmartTableApiReq()).single()
        form = SmartTableRepository().fetchMyEditableSmartTables(SmartTableApiReq()).single()
    }

    /** alice sends the card to carol (the action sheet's send) through the IM connection; its delivery id. */
    private fun aliceSendsToCarol(send: (Fragment) -> Unit): String {
        // The main screen's first fragment is handed to send, and the TransferMessageActivity it
        // starts is then taken from what the host launched.
        val host = Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()
        send(host.supportFragmentManager.fragments.first())
        val transfer = host.startedActivity(TransferMessageActivity::class.java)
        transfer.findViewById<EditText>(R.id.etTransferTo).setText("carol")
        transfer.findViewById<View>(R.id.btnTransferSend).performClick()
        // The delivery id of alice's newest message to carol is what lastRow later waits for on
        // carol's side.
        return ChatSessionDataWrap.getInstance().getMessages("carol").last().deliveryId
    }

    /** The last row of the user's chat with the other user, once the message delivered (when given) reached the app. */
    private fun lastRow(user: String, chat: String, delivered: String? = null): View {
        SmartTableTestEnv.login(user)
        // The wait runs only when an id is given; without one, the row is read from whatever the
        // chat already holds.
        delivered?.let { id -> waitUntil("$id in $user's chat") { ChatSessionDataWrap.getInstance().getMessages(chat).lastOrNull()?.deliveryId == id } }
        val screen = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), chat)).setup().get()
        val rows = screen.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        // The message list's last child is taken as the newest message.
        return rows.getChildAt(rows.childCount - 1)
    }

    /**
     * A launch may be recorded on the application or on the card's host activity, so both are
     * read; null means nothing was started. Each read consumes the recorded intent.
     */
    private fun View.opened() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        ?: shadowOf(context as android.app.Activity).nextStartedActivity

    @Test
    fun theReceiverAsksForTheFormOnItsCardAndOpensItOnceApproved() {
        // Carol's newest row must be a LeftDocChatItemView, and it must carry the form's name.
        val sent = aliceSendsToCarol { SmartTableManager.sendTableForm(it, form) }
        val card = lastRow("carol", "alice", sent) as LeftDocChatItemView
        assertEquals("Budget form", card.findViewById<TextView>(R.id.tv_file_name).text.toString())
        // Carol has no access to the form yet, so tapping the card raises the request-access
        // dialog, and confirming it sends the request.
        card.findViewById<View>(R.id.view_doc_info).performClick()
        waitUntil("the request-access dialog") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        confirmLatestDialog()
        waitUntil("the request sent") { ShadowToast.getTextOfLatestToast() == "Request sent" }

        // alice approves the request that reached her chat through the IM connection
        SmartTableTestEnv.login("alice")
        // Exactly one notice must have been sent to alice; its delivery_id links it to the message
        // that reaches her volume helper chat.
        val wire = StubServers.api().part(SmartTableEndpoints::class.java).noticesTo("alice").single()
        val deliveryId = JsonParser.parseString(wire).asJsonObject.get("delivery_id").asString
        var request: SmartTableChatMessage? = null
        waitUntil("the request in alice's chat") {
            request = ChatSessionDataWrap.getInstance().getMessages(SmartTableNotifyMessage.VOLUME_HELPER)
                .filterIsInstance<SmartTableChatMessage>().lastOrNull { it.deliveryId == deliveryId }
            request != null
        }
        // The request must name carol, the user who tapped the card, as its applicant.
        assertEquals("carol", request!!.applicantId)
        // Approval is given a freshly built main screen as its host activity.
        SmartTableManager.approveTableAccessRequest(Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get(), request!!)
        waitUntil("approved") { ShadowToast.getTextOfLatestToast() == "Approved" }

        // No delivery id is passed here, because carol's chat already holds the card; the same
        // last row is built again after approval.
        val again = lastRow("carol", "alice")
        again.findViewById<View>(R.id.view_doc_info).performClick()
        var web: android.content.Intent? = null
        // The intent is captured inside the poll because opened() consumes it; the first non-null
        // result is kept for the assertion.
        waitUntil("the form opened") { web = again.opened(); web != null }
        assertEquals(TableWebActivity::class.java.name, web!!.component?.className)
    }

    @Test
    fun aTableCardOpensForTheTablesMembersOnly() {
        // This time the table itself is sent, and carol is not among its members.
        val sent = aliceSendsToCarol { SmartTableManager.sendTable(it, table) }
        val received = lastRow("carol", "alice", sent)
        received.findViewById<View>(R.id.view_doc_info).performClick()
        // Instead of anything opening, a no-permission toast appears, and the next line checks
        // that no launch was recorded.
        waitUntil("no permission") { ShadowToast.getTextOfLatestToast() == "You have no permission for this item" }
        assertNull(received.opened())

        // Alice's own copy of the card, in her chat with carol, must be a RightDocChatItemView
        // that offers an open-folder action.
        val own = lastRow("alice", "carol") as RightDocChatItemView
        own.findViewById<View>(R.id.tv_open_dir).performClick()
        var dir: android.content.Intent? = null
        waitUntil("the table's folder opened") { dir = own.opened(); dir != null }
        // The folder screen is checked by its class name string.
        assertEquals("com.velbevan.workplus.module.docs_center.activity.DocDirActivity", dir!!.component?.className)
    }
}
