/*
 * Runs the access request for a smart table form between bob and alice against StubServers. setUp
 * creates "Budget" as alice and keeps her one editable table. The shared helper logs bob in, shows
 * he may not fill the form and sends a request. It then logs alice in and finds the request in her
 * volume-helper chat by the delivery id of the last notice the endpoints sent her. The tests then
 * approve or reject under different users and check bob's permission afterwards.
 */
package com.velbevan.workplus.module.table

import com.google.gson.JsonParser
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.SmartTableEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.w6s.model.table.SmartTable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * ST5: a form shared in a chat: the receiver without permission asks for access, the table's owner
 * gets the request as a chat message and approves or rejects it, then the form opens from its card.
 */
@RunWith(RobolectricTestRunner::class)
class SmartTableApprovalTest {

    private lateinit var form: SmartTable

    @Before
    fun setUp() {
        SmartTableTestEnv.start("alice")
        SmartTableApiService.instance.newSmartTable("vol-1", SmartTableTestEnv.ORG, "", "Budget")
        // single requires the new table to be the only editable one.
        form = SmartTableRepository().fetchMyEditableSmartTables(SmartTableApiReq()).single()
    }

    /**
     * Being a getter, this builds a fresh SmartTableMainActivity on every read.
     */
    private val host get() = Robolectric.buildActivity(SmartTableMainActivity::class.java).setup().get()

    private fun mayFill() = runBlocking {
        // The suspending permission check runs to completion with the form's item, volume, owner
        // and form ids.
        SmartTableManager.checkTableFormPermission(host, form.tableItemId, form.tableItemVolumeId, form.tableItemVolumeType, form.tableItemOwnerCode, form.formId)
    }

    /** bob asks for the form; alice's chat gets the request through the IM connection when she logs in. */
    private fun bobAsksAndAliceGetsTheRequest(): SmartTableChatMessage {
        SmartTableTestEnv.login("bob")
        assertFalse(mayFill())
        SmartTableManager.requestTableAccess(form.tableItemVolumeId, form.tableItemId, form.tableItemVolumeType, form.tableItemOwnerCode,
            form.formId, form.accessUrl, form.showName)
        // The toast is the only signal that the request finished.
        waitUntil("the request sent") { ShadowToast.getTextOfLatestToast() == "Request sent" }

        SmartTableTestEnv.login("alice")
        val wire = StubServers.api().part(SmartTableEndpoints::class.java).noticesTo("alice").last()
        // The delivery id ties the notice sent to alice to the chat message the test looks for.
        val deliveryId = JsonParser.parseString(wire).asJsonObject.get("delivery_id").asString
        var request: SmartTableChatMessage? = null
        waitUntil("the request in the chat") {
            // This is read again on every poll, keeping the last request with that delivery id, or
            // null until it arrives.
            request = ChatSessionDataWrap.getInstance().getMessages(SmartTableNotifyMessage.VOLUME_HELPER)
                .filterIsInstance<SmartTableChatMessage>().lastOrNull { it.deliveryId == deliveryId }
            request != null
        }
        return request!!
    }

    @Test
    fun anApprovedRequestLetsTheApplicantOpenTheForm() {
        val request = bobAsksAndAliceGetsTheRequest()
        assertTrue(request.isApplying())
        assertEquals("bob", request.applicantId)

        // The helper leaves alice, the owner, logged in, so this approval is hers.
        SmartTableManager.approveTableAccessRequest(host, request)
        waitUntil("approved") { ShadowToast.getTextOfLatestToast() == "Approved" }

        SmartTableTestEnv.login("bob")
        assertTrue(mayFill())
        // One activity is held so that the started screen is read from the same activity that
        // openTableForm started it from.
        val card = host
        SmartTableManager.openTableForm(card, form.tableItemId, form.tableItemVolumeId, form.tableItemVolumeType, form.tableItemOwnerCode,
            form.formId, form.accessUrl, form.showName)
        val web = card.startedActivity(TableWebActivity::class.java)
        assertEquals("Budget form", web.findViewById<android.widget.TextView>(com.selnotro.atwork.R.id.title_bar_common_title).text.toString())
        // bob's list of forms to fill in has it now
        assertEquals(listOf("Budget form"), SmartTableRepository().fetchMyEditableSmartTables(SmartTableApiReq()).map { it.showName })
    }

    @Test
    fun aRejectedRequestLeavesTheFormClosedAndOnlyTheOwnerDecides() {
        val request = bobAsksAndAliceGetsTheRequest()

        // bob can't approve his own request
        SmartTableTestEnv.login("bob")
        // Approving as the applicant must fail with a toast.
        SmartTableManager.approveTableAccessRequest(host, request)
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "Could not approve" }

        SmartTableTestEnv.login("alice")
        SmartTableManager.rejectTableAccessRequest(host, request)
        waitUntil("rejected") { ShadowToast.getTextOfLatestToast() == "Rejected" }
        SmartTableTestEnv.login("bob")
        assertFalse(mayFill())
        // bob must receive exactly one notice, and it must be the rejection.
        val outcome = StubServers.api().part(SmartTableEndpoints::class.java).noticesTo("bob").single()
        assertTrue(outcome.contains("volume_smart_table_approval_reject"))
    }
}
