/*
 * Suspending contract for an organization's invite channel settings. Each call names the
 * organization by its code and passes the identity the request is made for. Fetch and save return
 * the channel's config, while sendSmsTest returns nothing.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity

/** Reads and saves an organization's email and SMS invite channels, and sends a test SMS. */
interface OrganizationInviteChannelGateway {
    /**
     * Every call is a suspend function, so it must run inside a coroutine; the returned config
     * type is nullable, so callers must handle a null result as well as a thrown error.
     */
    suspend fun fetchEmailConfig(orgCode: String, identity: OrganizationInviteIdentity): OrganizationEmailInviteConfig?
    suspend fun saveEmailConfig(orgCode: String, request: SaveOrganizationEmailInviteConfigRequest, identity: OrganizationInviteIdentity): OrganizationEmailInviteConfig?
    suspend fun fetchSmsConfig(orgCode: String, identity: OrganizationInviteIdentity): OrganizationSmsInviteConfig?
    suspend fun saveSmsConfig(orgCode: String, request: SaveOrganizationSmsInviteConfigRequest, identity: OrganizationInviteIdentity): OrganizationSmsInviteConfig?
    suspend fun sendSmsTest(orgCode: String, request: OrganizationSmsTestRequest, identity: OrganizationInviteIdentity)
}
