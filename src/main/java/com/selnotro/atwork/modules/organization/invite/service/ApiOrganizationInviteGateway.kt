/*
 * Performs the organization invite network calls: preflight lookup, share URL lookup and mixed
 * batch invite. Each suspend method switches to the injected dispatcher and calls a stored request
 * function with the organization code and the identity's access token. The request functions run
 * blocking SDK calls and turn the outcome into a value or an exception. They check a non-zero body
 * status first, then the HTTP result and response type, then a null payload. The secondary
 * constructor supplies SDK-backed preflight, share and username batch functions, while the mixed
 * batch function keeps its parameter default.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.OrganizationInviteApiException
import com.selnotro.atwork.api.sdk.organization.invite.batchOrganizationEmployeesSync
import com.selnotro.atwork.api.sdk.organization.invite.fetchOrganizationPreflightSync
import com.selnotro.atwork.api.sdk.organization.invite.shareUserRegistrySync
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResult
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult
import com.selnotro.atwork.api.sdk.organization.invite.model.UserRegistryShareRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.UserRegistryShareResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteIdentity

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Request functions are plain function values, so any of them can be replaced when constructing
 * the gateway; only the primary constructor lets the mixed batch function be set.
 */
class ApiOrganizationInviteGateway(
    private val ioDispatcher: CoroutineDispatcher,
    private val fetchPreflightRequest: (String, String) -> OrganizationPreflightResult,
    private val fetchShareRequest: (String, String) -> String,
    private val batchInviteRequest: (String, List<String>, String) -> OrganizationBatchEmployeesResult,
    private val mixedBatchInviteRequest: (String, List<String>, List<String>, List<String>, String) -> OrganizationBatchEmployeesResult = {
        orgCode,
        usernames,
        phones,
        emails,
        accessToken,
        ->
        val result = batchOrganizationEmployeesSync(
            orgCode,
            accessToken,
            OrganizationBatchEmployeesRequest(usernames, phones, emails),
        )
        // A non-zero status in the response body is reported as an API error
        result.resultResponse?.status?.takeIf { it.toInt() != 0 }?.let { status ->
            throw OrganizationInviteApiException(status.toInt(), result.resultResponse.message)
        }
        if (result.isRequestSuccess() && result.resultResponse is OrganizationBatchEmployeesResponse) {
            (result.resultResponse as OrganizationBatchEmployeesResponse).result
                ?: throw IllegalStateException("Organization invite batch result is empty")
        } else {
            // Reached when the body status was zero or absent but the request failed or the
            // response has another type; the handler builds the exception from the whole result.
            throw NetworkHttpResultErrorHandler.toException(result)
        }
    },
) : OrganizationInviteGateway {

    // Defaults to Dispatchers.IO, so the blocking Sync calls below run on the IO pool unless a
    // caller passes another dispatcher.
    constructor(ioDispatcher: CoroutineDispatcher = Dispatchers.IO) : this(
        ioDispatcher,
        { orgCode, accessToken ->
            val result = fetchOrganizationPreflightSync(orgCode, accessToken)
            // Example: a body status of 5 throws OrganizationInviteApiException(5, message) before
            // the success flag or response type is looked at.
            result.resultResponse?.status?.takeIf { it.toInt() != 0 }?.let { status ->
                throw OrganizationInviteApiException(status.toInt(), result.resultResponse.message)
            }
            if (result.isRequestSuccess() && result.resultResponse is OrganizationPreflightResponse) {
                (result.resultResponse as OrganizationPreflightResponse).result
                    ?: throw IllegalStateException("Organization invite preflight result is empty")
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        },
        { orgCode, accessToken ->
            val result = shareUserRegistrySync(
                accessToken,
                UserRegistryShareRequest(orgCode),
            )
            result.resultResponse?.status?.takeIf { it.toInt() != 0 }?.let { status ->
                throw OrganizationInviteApiException(status.toInt(), result.resultResponse.message)
            }
            // A successful response whose result or url is null ends in IllegalStateException
            // rather than an empty string.
            if (result.isRequestSuccess() && result.resultResponse is UserRegistryShareResponse) {
                (result.resultResponse as UserRegistryShareResponse).result?.url
                    ?: throw IllegalStateException("Organization invite share URL is empty")
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        },
        { orgCode, usernames, accessToken ->
            val result = batchOrganizationEmployeesSync(
                orgCode,
                accessToken,
                OrganizationBatchEmployeesRequest(usernames),
            )
            // The request built just above carries usernames only, unlike the mixed default, which
            // also sends phones and emails.
            result.resultResponse?.status?.takeIf { it.toInt() != 0 }?.let { status ->
                throw OrganizationInviteApiException(status.toInt(), result.resultResponse.message)
            }
            if (result.isRequestSuccess() && result.resultResponse is OrganizationBatchEmployeesResponse) {
                (result.resultResponse as OrganizationBatchEmployeesResponse).result
                    ?: throw IllegalStateException("Organization invite batch result is empty")
            } else {
                throw NetworkHttpResultErrorHandler.toException(result)
            }
        },
    )

    override suspend fun fetchPreflight(
        orgCode: String,
        identity: OrganizationInviteIdentity,
    ): OrganizationPreflightResult {
        // withContext suspends the caller until the blocking request returns, and rethrows any
        // exception the request function throws.
        return withContext(ioDispatcher) {
            fetchPreflightRequest(orgCode, identity.accessToken)
        }
    }

    override suspend fun fetchShareUrl(
        orgCode: String,
        identity: OrganizationInviteIdentity,
    ): String {
        return withContext(ioDispatcher) {
            fetchShareRequest(orgCode, identity.accessToken)
        }
    }

    // Usernames, phones and emails go into one request together; the lists are not filtered or
    // checked for emptiness here.
    override suspend fun batchInviteMixed(
        orgCode: String,
        usernames: List<String>,
        phones: List<String>,
        emails: List<String>,
        identity: OrganizationInviteIdentity,
    ): OrganizationBatchEmployeesResult {
        // With the default function, failures surface as OrganizationInviteApiException,
        // IllegalStateException or the handler's exception.
        return withContext(ioDispatcher) {
            mixedBatchInviteRequest(orgCode, usernames, phones, emails, identity.accessToken)
        }
    }
}
