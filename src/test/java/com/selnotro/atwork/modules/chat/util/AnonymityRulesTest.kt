package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.w6s.initCtxApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C3 anonymous chat: its "_anonymity" sessions, which messages belong in them, its acks, and who may chat anonymously. */
@RunWith(RobolectricTestRunner::class)
class AnonymityRulesTest {

    private fun message(from: ParticipantType, to: ParticipantType) = TextChatMessage().apply { mFromType = from; mToType = to }

    @Test
    fun anAnonymousMessageGoesToTheAnonymousSessionOnlyAndItsIdComesBackPlain() {
        assertEquals("bob_anonymity", AnonymityHelper.convertToSecretChatIdentifierIfNeed("bob", message(ParticipantType.Anonymity, ParticipantType.User)))
        assertEquals("bob", AnonymityHelper.convertToSecretChatIdentifierIfNeed("bob", message(ParticipantType.User, ParticipantType.User)))
        assertEquals("bob", AnonymityHelper.getSessionIdWithoutIdentifier("bob_anonymity"))

        assertTrue(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.User, ParticipantType.Anonymity), "bob_anonymity"))
        assertFalse(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.User, ParticipantType.User), "bob_anonymity"))
        assertFalse(AnonymityHelper.isLegalMessageTypeInChatDetail(message(ParticipantType.Anonymity, ParticipantType.User), "bob"))
    }

    @Test
    fun anAckInAnAnonymousSessionIsMarkedAnonymousAndNamesThePlainChat() {
        val ack = AckPostMessage().apply { conversationId = "bob_anonymity" }
        AnonymityHelper.handleAckPostMessage(ack, Session().apply { identifier = "bob_anonymity" })
        assertEquals(ParticipantType.Anonymity, ack.mFromType)
        assertEquals(ParticipantType.Anonymity, ack.conversationType)
        assertEquals("bob", ack.conversationId)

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
        domain()
        AnonymityHelper.checkAnonymityPermission(context)
        assertFalse(AnonymityHelper.hasAnonymityPermission)

        domain("ANONYMITY_CHAT_ENABLED" to "1")
        AnonymityHelper.checkAnonymityPermission(context)
        assertTrue(AnonymityHelper.hasAnonymityPermission)
    }
}
