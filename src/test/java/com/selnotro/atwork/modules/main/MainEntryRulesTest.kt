/*
 * Plain JUnit checks of isInviteMemberLegalForSession, which takes the parent layout, a boolean
 * flag and the cached invite permission. The function yields true only when all three inputs allow
 * the invite entry.
 */
package com.selnotro.atwork.modules.main

import com.selnotro.atwork.modules.main.model.MainParentLayout
import com.selnotro.atwork.modules.main.model.isInviteMemberLegalForSession
import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules of the main screen's entries. */
class MainEntryRulesTest {

    @Test
    fun inviteEntryShowsOnlyInTheChatListOfAModularServerToAnInviter() {
        val canInvite = CachedOrganizationInvitePermission(canInvite = true, onlySelf = false)
        // This is the single true case. Each following assertion changes exactly one input: the
        // contact-list layout, a null layout, the flag set to false, or canInvite set to false.
        assertEquals(true, isInviteMemberLegalForSession(MainParentLayout.IN_CHAT_LIST_W6S, true, canInvite))
        assertEquals(false, isInviteMemberLegalForSession(MainParentLayout.IN_CONTACT_LIST_W6S, true, canInvite))
        assertEquals(false, isInviteMemberLegalForSession(null, true, canInvite))
        assertEquals(false, isInviteMemberLegalForSession(MainParentLayout.IN_CHAT_LIST_W6S, false, canInvite))
        assertEquals(false, isInviteMemberLegalForSession(MainParentLayout.IN_CHAT_LIST_W6S, true, canInvite.copy(canInvite = false)))
        // permission not known yet
        assertEquals(false, isInviteMemberLegalForSession(MainParentLayout.IN_CHAT_LIST_W6S, true, null))
    }
}
