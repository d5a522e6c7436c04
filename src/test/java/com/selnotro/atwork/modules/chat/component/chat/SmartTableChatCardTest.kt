/*
 * Covers the access-request notice cards in the volume helper chat. Setup has alice create a table
 * and bob request access to its form. Each test logs in as a user, waits for the server's newest
 * notice to that user by its delivery id, and reads the last row of that user's volume helper
 * chat. The owner acts with the blue or red action, and decidedCardOfAlice then waits for the
 * message to leave the applying state. The shown helper turns each view into its text, or null
 * when hidden, so whole card layouts compare as lists.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonParser
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.stub.SmartTableEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.model.TableWebControlAction
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * ST5: the smart-table notices in the chat: the owner approves or rejects on the card (which then shows the outcome), the
 * applicant opens the table's form from it.
 */
@RunWith(RobolectricTestRunner::class)
class SmartTableChatCardTest {

    /**
     * The form bob asks for in setup; its item id is later compared with what the opened web
     * screen receives.
     */
    private lateinit var form: com.w6s.model.table.SmartTable

    @Before
    fun bobAsksForAlicesForm() {
        SmartTableTestEnv.start("alice")
        SmartTableApiService.instance.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        form = SmartTableRepository().fetchMyEditableSmartTables(SmartTableApiReq()).single()
        SmartTableTestEnv.login("bob")
        // The request is sent from bob's account with the form's volume, item, owner, form id,
        // address and name, and setup ends once the toast confirms it.
        SmartTableManager.requestTableAccess(form.tableItemVolumeId, form.tableItemId, form.tableItemVolumeType, form.tableItemOwnerCode,
            form.formId, form.accessUrl, form.showName)
        waitUntil("the request sent") { ShadowToast.getTextOfLatestToast() == "Request sent" }
    }

    /** The card of the server's latest notice to the user, in the user's chat with the volume helper, once it reached the app. */
    private fun cardOf(user: String): View {
        SmartTableTestEnv.login(user)
        // it reaches the app through the IM connection (the offline pull of what came while the user was away)
        val wire = StubServers.api().part(SmartTableEndpoints::class.java).noticesTo(user).last()
        val deliveryId = JsonParser.parseString(wire).asJsonObject.get("delivery_id").asString
        waitUntil("the notice in the chat") {
            // The match is on the delivery id, so the row read below belongs to this notice and
            // not to an earlier message.
            ChatSessionDataWrap.getInstance().getMessages(SmartTableNotifyMessage.VOLUME_HELPER).lastOrNull()?.deliveryId == deliveryId
        }
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), SmartTableNotifyMessage.VOLUME_HELPER)).setup().get()
        val rows = chat.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        return rows.getChildAt(rows.childCount - 1)
    }

    /** The owner's card of the request once the owner's answer reached it (the same message, now with its outcome). */
    private fun decidedCardOfAlice(): View {
        SmartTableTestEnv.login("alice")
        waitUntil("the outcome on the card") {
            // isApplying() turning false on the newest smart-table message means the decision has
            // reached the owner's copy.
            ChatSessionDataWrap.getInstance().getMessages(SmartTableNotifyMessage.VOLUME_HELPER).filterIsInstance<SmartTableChatMessage>().lastOrNull()?.isApplying() == false
        }
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java,
            ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), SmartTableNotifyMessage.VOLUME_HELPER)).setup().get()
        val rows = chat.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        // no card still offers the actions
        assertEquals(listOf<String?>(null), (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.tvActionBlue) }.map { it.takeIf { v -> v.visibility == View.VISIBLE }?.text?.toString() }.distinct())
        return rows.getChildAt(rows.childCount - 1)
    }

    /**
     * Hidden views become null, so an expected list can state that a view is absent.
     */
    private fun View.shown(id: Int) = findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    @Test
    fun theOwnerApprovesOnTheCardAndTheApplicantOpensTheForm() {
        val owner = cardOf("alice")
        // Before a decision, the owner's card shows the applicant, the summary and both actions,
        // but no detail link.
        assertEquals(listOf("bob", "asks to fill in the form Budget form", "Agree", "Disagree", null),
            listOf(R.id.tvApplierUsername, R.id.tvSummary, R.id.tvActionBlue, R.id.tvActionRed, R.id.tvCheckDetail).map { owner.shown(it) })
        owner.findViewById<View>(R.id.tvActionBlue).performClick()
        waitUntil("approved") { ShadowToast.getTextOfLatestToast() == "Approved" }
        val decided = decidedCardOfAlice()
        // The agreed label is read from its string resource rather than written as a literal.
        assertEquals(listOf(null, null, decided.context.getString(R.string.table_apply_handle_agreed)),
            listOf(R.id.tvActionBlue, R.id.tvActionRed, R.id.tvHandleResult).map { decided.shown(it) })

        val applicant = cardOf("bob")
        // The applicant's card shows a Note label and a View link, but no applicant name and no
        // actions.
        assertEquals(listOf("Note", null, null, "View"), listOf(R.id.tvAction, R.id.tvApplierUsername, R.id.tvActionBlue, R.id.tvCheckDetail).map { applicant.shown(it) })
        applicant.findViewById<View>(R.id.tvCheckDetail).performClick()
        // startedActivity resolves the TableWebActivity that the tap launched from the card's host
        // activity.
        val web = (applicant.context as FragmentActivity).startedActivity(TableWebActivity::class.java)
        assertEquals("Budget form", web.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        // the table's form: the card names the table
        assertEquals(form.tableItemId, web.intent.getParcelableExtra<TableWebControlAction>("KEY_TABLE_WEB_ACTION")!!.itemId)
    }

    @Test
    fun aRejectedRequestShowsItsOutcomeWithoutActions() {
        // The red action rejects the request on the owner's card.
        cardOf("alice").findViewById<View>(R.id.tvActionRed).performClick()
        waitUntil("rejected") { ShadowToast.getTextOfLatestToast() == "Rejected" }
        val decided = decidedCardOfAlice()
        assertEquals(listOf(null, null, "Rejected"), listOf(R.id.tvActionBlue, R.id.tvActionRed, R.id.tvHandleResult).map { decided.shown(it) })
        val applicant = cardOf("bob")
        // The applicant's rejected card still names the applicant and shows the outcome, but
        // offers no View link.
        assertEquals(listOf("bob", null, null, "Rejected", null),
            listOf(R.id.tvApplierUsername, R.id.tvActionBlue, R.id.tvActionRed, R.id.tvHandleResult, R.id.tvCheckDetail).map { applicant.shown(it) })
    }
}
