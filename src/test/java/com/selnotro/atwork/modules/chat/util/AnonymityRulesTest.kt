/*
 * Checks the anonymous chat helpers, mostly by calling them directly: session ids gain or lose the
 * "_anonymity" suffix, messages and acks are judged or rewritten by their participant types, the
 * permission flag follows the domain switch and the stub's deny and allow scopes, and read or
 * played anonymous messages get an expiry time set in the background. The anonymous helper adds
 * each built message to the shared chat data, which the chat screen and the expiry code then read,
 * and a local broadcast receiver lets the expiry test wait until every background task has ended.
 */
package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.w6s.initCtxApp
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * C3 anonymous chat: its "_anonymity" sessions, which messages belong in them, its acks, who may chat anonymously
 * (the domain switch, the deny and allow scopes), and when read messages expire and leave the chat.
 */
@RunWith(RobolectricTestRunner::class)
class AnonymityRulesTest {

    /**
     * Only the two participant types are set, as these are what the session checks below read.
     */
    private fun message(from: ParticipantType, to: ParticipantType) = TextChatMessage().apply { mFromType = from; mToType = to }

    @Test
    fun anAnonymousMessageGoesToTheAnonymousSessionOnlyAndItsIdComesBackPlain() {
        // The suffix is added when the sender is anonymous; a message between two plain users
        // keeps the plain id, and the suffix is stripped again to get the plain id back.
        assertEquals("bob_anonymity", AnonymityHelper.convertToSecretChatIdentifierIfNeed("bob", message(ParticipantType.Anonymity, ParticipantType.User)))
        assertEquals("bob", AnonymityHelper.convertToSecretChatIdentifierIfNeed("bob", message(ParticipantType.User, ParticipantType.User)))
        assertEquals("bob", AnonymityHelper.getSessionIdWithoutIdentifier("bob_anonymity"))

        // A message to an anonymous participant belongs in the anonymous session; a plain message
        // is refused there, and an anonymous one is refused in the plain session.
        assertTrue(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.User, ParticipantType.Anonymity), "bob_anonymity"))
        assertFalse(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.User, ParticipantType.User), "bob_anonymity"))
        assertFalse(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.Anonymity, ParticipantType.User), "bob"))
    }

    @Test
    fun anAckInAnAnonymousSessionIsMarkedAnonymousAndNamesThePlainChat() {
        // The ack is changed in place: in an anonymous session its sender and conversation types
        // become Anonymity and its conversation id loses the suffix.
        val ack = AckPostMessage().apply { conversationId = "bob_anonymity" }
        AnonymityHelper.handleAckPostMessage(ack, Session().apply { identifier = "bob_anonymity" })
        assertEquals(ParticipantType.Anonymity, ack.mFromType)
        assertEquals(ParticipantType.Anonymity, ack.conversationType)
        assertEquals("bob", ack.conversationId)

        // In a plain session the ack ends up with User as its sender type.
        val plain = AckPostMessage().apply { conversationId = "bob" }
        AnonymityHelper.handleAckPostMessage(plain, Session().apply { identifier = "bob" })
        assertEquals(ParticipantType.User, plain.mFromType)
    }

    @Test
    fun anonymousChatNeedsTheDomainSwitchAndWithNoScopeIsForEveryone() {
        val context = RuntimeEnvironment.getApplication()
        initCtxApp(context)
        fun domain(vararg envs: Pair<String, String>) = DomainSettingsManager.getInstance().updateDomainSettings(context, DomainSettings().apply {
            envsSettings = envs.map { (k, v) -> DomainEnvSetting().apply { mKey = k; mValue = v } }
        })
        // A settings list with no pairs has no switch at all, which the check reads as no
        // permission.
        domain()
        // The check stores its answer in hasAnonymityPermission, so the flag is read only after
        // the call.
        AnonymityHelper.checkAnonymityPermission(context)
        assertFalse(AnonymityHelper.hasAnonymityPermission)

        domain("ANONYMITY_CHAT_ENABLED" to "1")
        AnonymityHelper.checkAnonymityPermission(context)
        assertTrue(AnonymityHelper.hasAnonymityPermission)
    }

    /**
     * Each message gets a fresh random delivery id, since the expiry broadcasts and the removal
     * check below find messages by that id.
     */
    private fun anonymous(message: com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage, from: String, to: String, sendType: ChatSendType) = message.apply {
        deliveryId = UUID.randomUUID().toString()
        this.from = from
        this.to = to
        mFromType = ParticipantType.Anonymity
        mToType = ParticipantType.Anonymity
        chatSendType = sendType
        ChatSessionDataWrap.getInstance().addMessage(this)
    }

    @Test
    fun aReadAnonymousTextExpiresIn30sWhileVoiceAndVideoTakeTheirOwnTimeOnce() {
        SmartTableTestEnv.start("alice")
        val told = mutableSetOf<String>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { told += intent.getStringExtra("DATA_MSG_ID").orEmpty() }
        }
        // Registered before any expiry starts, so no broadcast is missed; it gathers the delivery
        // ids it is told.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, IntentFilter("ANONYMITY_MESSAGE_DESTROY"))
        val text = anonymous(TextChatMessage(), "bob", "alice", ChatSendType.RECEIVER)
        val voice = anonymous(VoiceChatMessage().apply { duration = 45 }, "bob", "alice", ChatSendType.RECEIVER)
        val plain = TextChatMessage().apply { deliveryId = UUID.randomUUID().toString(); from = "bob"; to = "alice"; chatSendType = ChatSendType.RECEIVER }
        ChatSessionDataWrap.getInstance().addMessage(plain)

        // Marking read in the plain session sets no expiry, as the plain message's 0 below shows.
        AnonymityHelper.handleSendRemoveAckAfterSendRead("bob", "bob", "", listOf(plain))
        // before is taken ahead of the call, so the window from before + 30 000 to now + 30 000 ms
        // holds whatever the background delay.
        val before = System.currentTimeMillis()
        AnonymityHelper.handleSendRemoveAckAfterSendRead("bob_anonymity", "bob", "", listOf(text, voice))
        waitUntil("the read text expires") { text.msgExpiredTime > 0 }
        assertTrue(text.msgExpiredTime in before + 30_000..System.currentTimeMillis() + 30_000)
        // Reading alone gives a voice message no expiry; its countdown starts when it is played.
        assertEquals(0L, voice.msgExpiredTime)
        assertEquals(0L, plain.msgExpiredTime)

        // a voice played: over 30 it lasts 60 s, else 30 s; the first play sets it
        val played = System.currentTimeMillis()
        // Worked case: duration 45 gives played + 60 000 ms, and the video below with duration 10
        // gives videoPlayed + 30 000 ms.
        AnonymityHelper.sendRemoveAckByVoiceOrVideoMsg(voice)
        assertTrue(voice.msgExpiredTime in played + 60_000..System.currentTimeMillis() + 60_000)
        val first = voice.msgExpiredTime
        AnonymityHelper.sendRemoveAckByVoiceOrVideoMsg(voice)
        assertEquals(first, voice.msgExpiredTime)
        val video = anonymous(MicroVideoChatMessage().apply { duration = 10 }, "bob", "alice", ChatSendType.RECEIVER)
        val videoPlayed = System.currentTimeMillis()
        AnonymityHelper.sendRemoveAckByVoiceOrVideoMsg(video)
        assertTrue(video.msgExpiredTime in videoPlayed + 30_000..System.currentTimeMillis() + 30_000)
        val plainVoice = VoiceChatMessage().apply { duration = 45 }
        // A voice message never set up as anonymous keeps 0 after being played.
        AnonymityHelper.sendRemoveAckByVoiceOrVideoMsg(plainVoice)
        assertEquals(0L, plainVoice.msgExpiredTime)
        // each expiry's background work ends with its broadcast: the next test starts after all three
        waitUntil("each expiry is told") { told.containsAll(listOf(text.deliveryId, voice.deliveryId, video.deliveryId)) }
        // Unregistering keeps this receiver from collecting broadcasts sent during later tests.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver)
    }

    @Test
    fun anExpiredMessageLeavesTheOpenAnonymousChatAndTheTipShowsWhileOneCountsDown() {
        SmartTableTestEnv.start("alice")
        val now = System.currentTimeMillis()
        // Three sent messages: one already past its expiry, one counting down 20 s and one with
        // none; opening the chat removes only the first.
        val expired = anonymous(TextChatMessage().apply { msgExpiredTime = now - 1_000 }, "alice", "dan", ChatSendType.SENDER)
        anonymous(TextChatMessage().apply { msgExpiredTime = now + 20_000 }, "alice", "dan", ChatSendType.SENDER)
        anonymous(TextChatMessage(), "alice", "dan", ChatSendType.SENDER)
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "dan_anonymity")).setup().get()
        // Removal happens after the screen opens, so the test waits on the shared chat data rather
        // than checking at once.
        waitUntil("the expired one went") { ChatSessionDataWrap.getInstance().getMessages("dan_anonymity").none { it.deliveryId == expired.deliveryId } }
        assertEquals(2, ChatSessionDataWrap.getInstance().getMessages("dan_anonymity").size)
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.ll_anonymity_expire_tip).visibility)
    }

    @Test
    fun whoMayChatAnonymouslyFollowsTheDenyScopeThenTheAllowScope() {
        SmartTableTestEnv.start("alice")
        val context = RuntimeEnvironment.getApplication()
        // The stub maps each scope name to the user ids in it: the deny scope holds one user, the
        // allow scope two, one of them also denied.
        StubServers.domainSettings().fileScopes()["chat:deny"] = mutableSetOf("carol")
        StubServers.domainSettings().fileScopes()["chat:allow"] = mutableSetOf("alice", "carol")
        val url = UrlConstantManager.getInstance().filePermissionScope
        // runBlocking runs the query to its end on the test thread before the result is read.
        fun may(userId: String, vararg scopes: String) = runBlocking { AnonymityHelper.queryPermissionScope(scopes.toList(), context, url, userId) }
        // Deny scope alone: anyone not in it may chat anonymously.
        assertTrue(may("dave", "chat:deny"))
        assertFalse(may("carol", "chat:deny"))
        // Deny then allow: a user must be outside the deny scope and inside the allow scope, so
        // one listed in both is still refused.
        assertTrue(may("alice", "chat:deny", "chat:allow"))
        assertFalse(may("carol", "chat:deny", "chat:allow"))
        assertFalse(may("dave", "chat:deny", "chat:allow"))
        // Allow scope alone: only its members may.
        assertTrue(may("alice", "chat:allow"))
        assertFalse(may("dave", "chat:allow"))
    }
}
