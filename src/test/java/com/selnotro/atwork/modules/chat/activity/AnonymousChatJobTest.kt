/*
 * Runs one anonymous exchange end to end. Domain settings are fetched with anonymity on; alice
 * picks bob from the anonymity list and sends; bob reads it; alice receives the expiry back.
 * Anonymous messages are filed under sessions suffixed _anonymity, apart from the plain chat with
 * the same user. login switches which user's data ChatSessionDataWrap holds, so the steps must run
 * in this order, each login relying on what the previous user did.
 */
package com.selnotro.atwork.modules.chat.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.modules.anonymity.ui.activity.AnonymityChatListActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.helper.handleItemClick
import com.selnotro.atwork.modules.main.manager.isAnonymityChatEnabled
import com.selnotro.atwork.modules.main.model.MainFlowEntryAction
import com.selnotro.stub.DomainSettingsEndpoints
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C3: alice opens an anonymous chat with bob from the anonymity entry and sends; bob reads it from an anonymous user, and the read message expires on both sides. */
@RunWith(RobolectricTestRunner::class)
class AnonymousChatJobTest {

    /**
     * A getter, so each use fetches the application anew.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Types and taps send as a user would, unlike sendText, which the test calls directly to try a
     * blank text.
     */
    private fun ChatDetailActivity.send(text: String) {
        findViewById<EditText>(R.id.ed_chat_input).setText(text)
        findViewById<View>(R.id.tv_chat_send).performClick()
    }

    @Test
    fun anAnonymousMessageReachesBobAsAnonymousAndExpiresOnceRead() {
        // the domain turns anonymity on as the server stand-in tells it
        System.setProperty(DomainSettingsEndpoints.ENVS, "ANONYMITY_MSG_ENABLED=1;ANONYMITY_CHAT_ENABLED=1")
        // The finally clears the property even when the request fails, so later tests in the same
        // JVM do not fetch these settings.
        try {
            SmartTableTestEnv.start("alice")
            // The settings are fetched while the property is still set; the call returns true once
            // they are taken.
            assertTrue(DomainSettingsManager.getInstance().requestDomainSettingsSync(app))
        } finally {
            System.clearProperty(DomainSettingsEndpoints.ENVS)
        }
        assertTrue(isAnonymityChatEnabled())
        // A plain message to bob comes first, so the anonymous session below is shown to stay
        // apart from this one.
        val plain = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "bob")).setup().get()
        plain.send("Hi bob")

        handleItemClick(plain, MainFlowEntryAction.ANONYMITY_CHAT)
        val list = plain.startedActivity(AnonymityChatListActivity::class.java)
        list.window.decorView.findText("bob")!!.performClick()
        val chat = list.startedActivity(ChatDetailActivity::class.java)
        // other tests of this run may have filed anonymous messages of bob's before
        val earlier = ChatSessionDataWrap.getInstance().getMessages("bob_anonymity").map { it.deliveryId }
        // Two spaces are refused: the delivery ids of bob_anonymity stay exactly as before.
        chat.sendText("  ")
        assertEquals(earlier, ChatSessionDataWrap.getInstance().getMessages("bob_anonymity").map { it.deliveryId })
        chat.send("Only between us")
        // single fails if the send filed nothing or more than one new message.
        val sent = ChatSessionDataWrap.getInstance().getMessages("bob_anonymity").single { it.deliveryId !in earlier }
        assertEquals(ParticipantType.Anonymity, sent.mFromType)
        waitUntil("the server took it") { sent.chatStatus == ChatStatus.Sended }

        SmartTableTestEnv.login("bob")
        waitUntil("bob has it") { ChatSessionDataWrap.getInstance().getMessages("alice_anonymity").any { it.deliveryId == sent.deliveryId } }
        // bob gets it only under alice_anonymity, never in his plain chat with alice.
        assertTrue(ChatSessionDataWrap.getInstance().getMessages("alice").none { it.deliveryId == sent.deliveryId })
        val bobsList = Robolectric.buildActivity(AnonymityChatListActivity::class.java).setup().get()
        bobsList.window.decorView.findText("匿名用户")!!.performClick()
        val read = bobsList.startedActivity(ChatDetailActivity::class.java)
        val rows = read.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        assertNotNull(rows.findText("Only between us"))
        // The row shows the anonymous label in place of the sender, and alice's name nowhere.
        assertNotNull(rows.findText("匿名用户"))
        assertNull(rows.findText("alice"))
        val received = ChatSessionDataWrap.getInstance().getMessages("alice_anonymity").single { it.deliveryId == sent.deliveryId }
        waitUntil("read: it expires in 30 s") { received.msgExpiredTime > 0 }
        // The expiry is an absolute time in milliseconds, set on reading, at most 30 000 ms past
        // now.
        assertTrue(received.msgExpiredTime - System.currentTimeMillis() in 1..30_000)

        SmartTableTestEnv.login("alice")
        // alice's copy takes the very expiry time bob's side set, and the message stays filed
        // until then.
        waitUntil("bob's remove ack reached alice") { sent.msgExpiredTime == received.msgExpiredTime }
        assertFalse(ChatSessionDataWrap.getInstance().getMessages("bob_anonymity").isEmpty())
    }
}
