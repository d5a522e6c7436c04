/*
 * Wraps an invite-channel gateway so an organization's email and SMS invite settings can be
 * fetched, saved and tested, with every call returning a Result. Each public method goes through
 * call, which checks that the backend is enabled, a logged-in identity with a non-blank token
 * exists and the org code is non-blank. It then runs the gateway with that identity and rejects
 * the result if identityProvider afterwards returns a different identity.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity

class OrganizationInviteChannelServiceFacade(
    private val backendEnabled: () -> Boolean,
    private val identityProvider: () -> OrganizationInviteIdentity?,
    private val gateway: OrganizationInviteChannelGateway
) {
    suspend fun fetchEmailConfig(orgCode: String): Result<OrganizationEmailInviteConfig?> = call(orgCode) { identity ->
        gateway.fetchEmailConfig(orgCode, identity)
    }

    /**
     * When the gateway returns null, the config is rebuilt from the request fields so the caller
     * still gets a non-null value.
     */
    suspend fun saveEmailConfig(orgCode: String, request: SaveOrganizationEmailInviteConfigRequest): Result<OrganizationEmailInviteConfig> = call(orgCode) { identity ->
        gateway.saveEmailConfig(orgCode, request, identity) ?: request.toInviteConfig()
    }

    suspend fun fetchSmsConfig(orgCode: String): Result<OrganizationSmsInviteConfig?> = call(orgCode) { identity ->
        gateway.fetchSmsConfig(orgCode, identity)
    }

    /**
     * If the save response is null or has no settings, this fetches the config again; if that is
     * empty too, error throws and call turns it into a failed Result.
     */
    suspend fun saveSmsConfig(orgCode: String, request: SaveOrganizationSmsInviteConfigRequest): Result<OrganizationSmsInviteConfig> = call(orgCode) { identity ->
        gateway.saveSmsConfig(orgCode, request, identity)?.takeIf { it.hasSettings() }
            ?: gateway.fetchSmsConfig(orgCode, identity)?.takeIf { it.hasSettings() }
            ?: error("Organization SMS invite config is empty after save")
    }

    suspend fun sendSmsTest(orgCode: String, request: OrganizationSmsTestRequest): Result<Unit> = call(orgCode) { identity ->
        gateway.sendSmsTest(orgCode, request, identity)
    }

    private suspend fun <T> call(orgCode: String, block: suspend (OrganizationInviteIdentity) -> T): Result<T> {
        // Any failed check here returns a failed Result without calling the gateway.
        val identity = identityProvider()?.takeIf {
            backendEnabled() && it.isLoggedIn && it.accessToken.isNotBlank() && orgCode.isNotBlank()
        } ?: return Result.failure(IllegalStateException("Organization invite channel config is unavailable"))

        // runCatching also captures gateway exceptions and the identity-change exception thrown
        // below.
        return runCatching {
            block(identity).also {
                // Reject the result if the signed-in identity changed while the request was running
                if (identityProvider() != identity) throw OrganizationInviteIdentityChangedException()
            }
        }
    }

    private fun SaveOrganizationEmailInviteConfigRequest.toInviteConfig() =
        OrganizationEmailInviteConfig(account, password, accountAlias, smtp)
}
