/*
 * Calls small pure helpers and policy objects directly with boundary inputs and compares the
 * returned values; no screen is built. Only secondLocalFailureSendsOneReconnectToRemote keeps
 * state, in one EndpointReconnectPolicy instance whose answers depend on the order of calls.
 */
package com.selnotro.atwork.rules

import com.selnotro.atwork.api.sdk.util.UrlLogSanitizer
import com.selnotro.atwork.modules.bot.BotEntryPolicy
import com.selnotro.atwork.modules.chat.adapter.ChatAdapterPositionMapper
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCallbackPolicy
import com.selnotro.atwork.modules.route.action.OrganizationManagementRoutePolicy
import com.selnotro.atwork.services.EndpointReconnectPolicy
import com.velbevan.workplus.module.contact.vm.EmployeeTreeRequestPolicy
import com.velbevan.workplus.module.table.model.appendPage
import com.velbevan.workplus.module.table.model.hasNextPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Rules of the first commit's files that the first build brings in, one group per part. */
@RunWith(RobolectricTestRunner::class)
class BuiltRulesTest {

    @Test
    fun smartTablePagingStopsOnAShortPage() {
        // A full page (20 of 20) means more may follow. A short page (19 of 20) or a limit of 0
        // means no next page.
        assertTrue(hasNextPage(pageSize = 20, limit = 20))
        assertFalse(hasNextPage(pageSize = 19, limit = 20))
        assertFalse(hasNextPage(pageSize = 5, limit = 0))
        val current = listOf(1, 2)
        assertEquals(listOf(1, 2, 3), appendPage(current, listOf(3)))
        // appendPage returns a new list and leaves current as it was.
        assertEquals(listOf(1, 2), current)
    }

    @Test
    fun accessTokenIsMaskedInLoggedUrls() {
        // Only the value of access_token is masked; the other parameters and the #f fragment are
        // kept.
        assertEquals("https://h/v1/x?access_token=***&x=1#f",
            UrlLogSanitizer.sanitizeUrlForLog("https://h/v1/x?access_token=abc&x=1#f"))
        // The key matches regardless of case, and a token in the last parameter is masked too.
        assertEquals("https://h/x?a=1&ACCESS_TOKEN=***", UrlLogSanitizer.sanitizeUrlForLog("https://h/x?a=1&ACCESS_TOKEN=t"))
        // A key that merely ends in access_token is left as it is.
        assertEquals("https://h/x?my_access_token=t", UrlLogSanitizer.sanitizeUrlForLog("https://h/x?my_access_token=t"))
    }

    @Test
    fun chatPositionsSkipHeadersBothWays() {
        // With one header, data position 2 maps to adapter position 3. Data position 3 lies past
        // dataSize 3 and gives -1.
        assertEquals(3, ChatAdapterPositionMapper.dataToAdapter(2, dataSize = 3, headerCount = 1))
        assertEquals(-1, ChatAdapterPositionMapper.dataToAdapter(3, dataSize = 3, headerCount = 1))
        assertEquals(2, ChatAdapterPositionMapper.adapterToData(3, dataSize = 3, headerCount = 1))
        // Adapter position 0 is the header and has no data position. A negative position gives -1
        // even with no headers.
        assertEquals(-1, ChatAdapterPositionMapper.adapterToData(0, dataSize = 3, headerCount = 1))
        assertEquals(-1, ChatAdapterPositionMapper.adapterToData(-1, dataSize = 3, headerCount = 0))
    }

    @Test
    fun lateResultsAndStaleRepliesAreDropped() {
        // Rendering needs the first two numbers to be equal, a binding, and a started lifecycle.
        // Changing the first number or stopping the lifecycle refuses it.
        assertTrue(OrganizationInviteCallbackPolicy.canRender(2, 2, hasBinding = true, isLifecycleStarted = true))
        assertFalse(OrganizationInviteCallbackPolicy.canRender(1, 2, hasBinding = true, isLifecycleStarted = true))
        assertFalse(OrganizationInviteCallbackPolicy.canRender(2, 2, hasBinding = true, isLifecycleStarted = false))
        // The reload finishes only when each pair of values matches. 3 against 4, or 9 against
        // null, stops it.
        assertTrue(EmployeeTreeRequestPolicy.shouldFinishRootReload(true, 4, 4, 9, 9))
        assertFalse(EmployeeTreeRequestPolicy.shouldFinishRootReload(true, 3, 4, 9, 9))
        assertFalse(EmployeeTreeRequestPolicy.shouldFinishRootReload(true, 4, 4, 9, null))
        // With replace, the current page is dropped and only the new items are kept; without it,
        // the new items are appended.
        assertEquals(listOf("c"), EmployeeTreeRequestPolicy.mergePage(listOf("a", "b"), listOf("c"), replace = true))
        assertEquals(listOf("a", "b", "c"), EmployeeTreeRequestPolicy.mergePage(listOf("a", "b"), listOf("c"), replace = false))
    }

    @Test
    fun entryGatesNeedEveryCondition() {
        // Management needs both leading flags true, a non-blank organization id and the last flag.
        // A blank id such as a single space refuses it.
        assertTrue(OrganizationManagementRoutePolicy.canManage(true, true, "org1", true))
        assertFalse(OrganizationManagementRoutePolicy.canManage(true, true, " ", true))
        assertFalse(OrganizationManagementRoutePolicy.canManage(true, false, "org1", true))
        // With both other flags false, the bot entry is enabled only when not lite.
        assertFalse(BotEntryPolicy.isEnabled(isBackendModularizationEnabled = false, isLite = true, isFeatureControlEnabled = false))
        assertTrue(BotEntryPolicy.isEnabled(isBackendModularizationEnabled = false, isLite = false, isFeatureControlEnabled = false))
    }

    @Test
    fun secondLocalFailureSendsOneReconnectToRemote() {
        val policy = EndpointReconnectPolicy()
        // With no failure yet, a local request asks for no forced refresh, and one failure does
        // not change that.
        assertFalse(policy.decideRefreshRemoteEndpointForced(true))
        policy.onConnectingFailed(true)
        assertFalse(policy.decideRefreshRemoteEndpointForced(true))
        policy.onConnectingFailed(true)
        // The second local failure makes the next answer true, and only once: after a third
        // failure the answer is false again.
        assertTrue(policy.decideRefreshRemoteEndpointForced(true))
        policy.onConnectingFailed(true)
        assertFalse(policy.decideRefreshRemoteEndpointForced(true))
        // Passing false yields true in the same state where passing true yielded false.
        assertTrue(policy.decideRefreshRemoteEndpointForced(false))
    }
}
