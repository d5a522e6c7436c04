/*
 * Reads and saves an organization's email and SMS invite settings, and sends a test SMS, by
 * calling blocking SDK functions on an I/O dispatcher. Each method passes the org code and the
 * identity's access token, plus a request body when there is one. It then checks the result in a
 * fixed order. A nonzero status in the response body becomes an OrganizationInviteApiException
 * carrying the body's message. Otherwise a successful request with the expected response type
 * yields its payload, and anything else is turned into an exception by
 * NetworkHttpResultErrorHandler.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.OrganizationInviteApiException
import com.selnotro.atwork.api.sdk.organization.invite.fetchOrganizationEmailInviteConfigSync
import com.selnotro.atwork.api.sdk.organization.invite.fetchOrganizationSmsInviteConfigSync
import com.selnotro.atwork.api.sdk.organization.invite.saveOrganizationEmailInviteConfigSync
import com.selnotro.atwork.api.sdk.organization.invite.saveOrganizationSmsInviteConfigSync
import com.selnotro.atwork.api.sdk.organization.invite.sendOrganizationInviteSmsTestSync
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfigResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfigResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatcher defaults to Dispatchers.IO, and a caller may pass another one; every blocking SDK
 * call runs on it through withContext.
 */
class ApiOrganizationInviteChannelGateway(
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : OrganizationInviteChannelGateway {

    override suspend fun fetchEmailConfig(
        orgCode: String,
        identity: OrganizationInviteIdentity
    ): OrganizationEmailInviteConfig? = withContext(ioDispatcher) {
        // The SDK call is synchronous, so it blocks the ioDispatcher thread rather than the
        // caller's.
        val result = fetchOrganizationEmailInviteConfigSync(orgCode, identity.accessToken)
        // The body status is checked before isRequestSuccess, so a status of, say, 3 raises the
        // API exception with the server's message. A status of 0, or a missing body or status,
        // falls through to the checks below.
        result.resultResponse?.status?.takeIf { it != 0 }?.let {
            throw OrganizationInviteApiException(it, result.resultResponse.message)
        }
        if (result.isRequestSuccess && result.resultResponse is OrganizationEmailInviteConfigResponse) {
            // The config is returned only when hasSettings() is true, so a config without settings
            // reaches the caller as null, the same as an absent result.
            return@withContext (result.resultResponse as OrganizationEmailInviteConfigResponse).result?.takeIf { it.hasSettings() }
        }
        // Reached when the request did not succeed or the body is not an email config response, so
        // the caller gets an exception rather than null.
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    /**
     * Applies the same status, success and type checks as fetchEmailConfig. It returns the config
     * from the save response, also filtered through hasSettings().
     */
    override suspend fun saveEmailConfig(
        orgCode: String,
        request: SaveOrganizationEmailInviteConfigRequest,
        identity: OrganizationInviteIdentity
    ): OrganizationEmailInviteConfig? = withContext(ioDispatcher) {
        val result = saveOrganizationEmailInviteConfigSync(orgCode, identity.accessToken, request)
        result.resultResponse?.status?.takeIf { it != 0 }?.let {
            throw OrganizationInviteApiException(it, result.resultResponse.message)
        }
        if (result.isRequestSuccess && result.resultResponse is OrganizationEmailInviteConfigResponse) {
            return@withContext (result.resultResponse as OrganizationEmailInviteConfigResponse).result?.takeIf { it.hasSettings() }
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    override suspend fun fetchSmsConfig(
        orgCode: String,
        identity: OrganizationInviteIdentity
    ): OrganizationSmsInviteConfig? = withContext(ioDispatcher) {
        val result = fetchOrganizationSmsInviteConfigSync(orgCode, identity.accessToken)
        result.resultResponse?.status?.takeIf { it != 0 }?.let {
            throw OrganizationInviteApiException(it, result.resultResponse.message)
        }
        if (result.isRequestSuccess && result.resultResponse is OrganizationSmsInviteConfigResponse) {
            // Unlike the email methods, the SMS config is returned without a hasSettings() filter,
            // so it is null only when the response carries no result.
            return@withContext (result.resultResponse as OrganizationSmsInviteConfigResponse).result
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    /**
     * Applies the same checks as fetchSmsConfig to the save response and returns its config
     * unfiltered.
     */
    override suspend fun saveSmsConfig(
        orgCode: String,
        request: SaveOrganizationSmsInviteConfigRequest,
        identity: OrganizationInviteIdentity
    ): OrganizationSmsInviteConfig? = withContext(ioDispatcher) {
        val result = saveOrganizationSmsInviteConfigSync(orgCode, identity.accessToken, request)
        result.resultResponse?.status?.takeIf { it != 0 }?.let {
            throw OrganizationInviteApiException(it, result.resultResponse.message)
        }
        if (result.isRequestSuccess && result.resultResponse is OrganizationSmsInviteConfigResponse) {
            return@withContext (result.resultResponse as OrganizationSmsInviteConfigResponse).result
        }
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    /**
     * Returns nothing, so a normal return means the server accepted the test request; every
     * failure path ends in an exception.
     */
    override suspend fun sendSmsTest(
        orgCode: String,
        request: OrganizationSmsTestRequest,
        identity: OrganizationInviteIdentity
    ) = withContext(ioDispatcher) {
        val result = sendOrganizationInviteSmsTestSync(orgCode, identity.accessToken, request)
        result.resultResponse?.status?.takeIf { it != 0 }?.let {
            throw OrganizationInviteApiException(it, result.resultResponse.message)
        }
        // Only the response type is checked here; nothing from the test response is handed back to
        // the caller.
        if (result.isRequestSuccess && result.resultResponse is OrganizationSmsTestResponse) {
            (result.resultResponse as OrganizationSmsTestResponse)
            return@withContext
        }
        // Covers a failed request or an unexpected response type, with the exception built from
        // the whole result.
        throw NetworkHttpResultErrorHandler.toException(result)
    }
}
