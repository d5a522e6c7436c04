/*
 * Declares the suspending calls for organization invites, each keyed by an organization code and
 * an invite identity: fetching a preflight result, fetching a share URL, and inviting several
 * contacts at once.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResult
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity

interface OrganizationInviteGateway {

    suspend fun fetchPreflight(
        orgCode: String,
        identity: OrganizationInviteIdentity
    ): OrganizationPreflightResult

    suspend fun fetchShareUrl(
        orgCode: String,
        identity: OrganizationInviteIdentity
    ): String

    /**
     * Usernames, phones and emails arrive as separate lists in one call, which returns a single
     * batch result.
     */
    suspend fun batchInviteMixed(
        orgCode: String,
        usernames: List<String>,
        phones: List<String>,
        emails: List<String>,
        identity: OrganizationInviteIdentity
    ): OrganizationBatchEmployeesResult
}
