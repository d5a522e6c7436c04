/*
 * Synchronous calls for the organization invite endpoints. Each one formats a URL from a
 * UrlConstantManager pattern, sends it through HttpURLConnectionComponent, and hands the
 * HttpResult to parseOrganizationInviteResponse with a request plan and a response class. Signed
 * GETs pass the formatted URL to urlAuthByGetRequest. Encrypted POSTs first run
 * buildEncryptedPostRequestPlan, then send its body and pass its signatureTarget to
 * postAuthRequest. The email and SMS config calls and the SMS test go through two private helpers,
 * while the user-registry share posts plain JSON with no signing or decryption.
 */
package com.selnotro.atwork.api.sdk.organization.invite

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfigResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsInviteConfigResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestResponse
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationSmsInviteConfigRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.UserRegistryShareRequest
import com.selnotro.atwork.api.sdk.organization.invite.model.UserRegistryShareResponse
import com.selnotro.atwork.api.sdk.util.postAuthRequest
import com.selnotro.atwork.api.sdk.util.urlAuthByGetRequest
import com.selnotro.atwork.api.sdk.util.buildEncryptedPostRequestPlan
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * Preflight GET; the when ties the call to the plan, so changing the plan's method to POST makes
 * this throw instead of sending.
 */
fun fetchOrganizationPreflightSync(orgCode: String, accessToken: String): HttpResult {
    val url = String.format(UrlConstantManager.getInstance().organizationInvitePreflightUrl, orgCode, accessToken)

    return when (organizationPreflightRequestPlan.method) {
        OrganizationInviteHttpMethod.GET -> {
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(
                    url,
                    null,
                    if (organizationPreflightRequestPlan.encrypted) urlAuthByGetRequest(url) else null
            )
            parseOrganizationInviteResponse(httpResult, organizationPreflightRequestPlan, OrganizationPreflightResponse::class.java)
        }
        OrganizationInviteHttpMethod.POST -> throw IllegalStateException("Preflight requires GET")
    }
}

/**
 * Encrypted POST of a batch employee request, sent and signed the same way as in
 * encryptedOrganizationInvitePost.
 */
fun batchOrganizationEmployeesSync(
        orgCode: String,
        accessToken: String,
        request: OrganizationBatchEmployeesRequest
): HttpResult {
    val url = String.format(UrlConstantManager.getInstance().organizationBatchEmployeesUrl, orgCode, accessToken)
    val requestPlan = buildEncryptedPostRequestPlan(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
            url,
            requestPlan.body,
            request,
            null,
            postAuthRequest(requestPlan.signatureTarget)
    )
    // The copied preflight plan keeps decryptResponse true, and the parser ignores method, so the
    // response is handled as it would be with the encrypted POST plan.
    return parseOrganizationInviteResponse(
            httpResult,
            organizationPreflightRequestPlan.copy(method = OrganizationInviteHttpMethod.POST),
            OrganizationBatchEmployeesResponse::class.java
    )
}

fun shareUserRegistrySync(accessToken: String, request: UserRegistryShareRequest): HttpResult {
    // Unlike the other URLs, this pattern is formatted with the access token alone.
    val url = String.format(UrlConstantManager.getInstance().userRegistryShareUrl, accessToken)

    return when (userRegistryShareRequestPlan.method) {
        OrganizationInviteHttpMethod.POST -> {
            // The request is sent as plain JSON with no signature argument, and the plan's
            // decryptResponse false means the reply is parsed without decryption even when its
            // result is a string.
            val body = JsonUtil.toJson(request)
            val httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body, null, true)
            parseOrganizationInviteResponse(httpResult, userRegistryShareRequestPlan, UserRegistryShareResponse::class.java)
        }
        OrganizationInviteHttpMethod.GET -> throw IllegalStateException("User registry share requires POST")
    }
}

/**
 * The email config fetch and save share one URL pattern and one response class; only the HTTP
 * method differs.
 */
fun fetchOrganizationEmailInviteConfigSync(orgCode: String, accessToken: String): HttpResult {
    return encryptedOrganizationInviteGet(
            urlPattern = UrlConstantManager.getInstance().organizationInviteEmailConfigUrl,
            orgCode = orgCode,
            accessToken = accessToken,
            responseClass = OrganizationEmailInviteConfigResponse::class.java
    )
}

fun saveOrganizationEmailInviteConfigSync(
        orgCode: String,
        accessToken: String,
        request: SaveOrganizationEmailInviteConfigRequest
): HttpResult {
    return encryptedOrganizationInvitePost(
            urlPattern = UrlConstantManager.getInstance().organizationInviteEmailConfigUrl,
            orgCode = orgCode,
            accessToken = accessToken,
            request = request,
            responseClass = OrganizationEmailInviteConfigResponse::class.java
    )
}

/**
 * The SMS config pair mirrors the email pair, using its own URL pattern.
 */
fun fetchOrganizationSmsInviteConfigSync(orgCode: String, accessToken: String): HttpResult {
    return encryptedOrganizationInviteGet(
            urlPattern = UrlConstantManager.getInstance().organizationInviteSmsConfigUrl,
            orgCode = orgCode,
            accessToken = accessToken,
            responseClass = OrganizationSmsInviteConfigResponse::class.java
    )
}

fun saveOrganizationSmsInviteConfigSync(
        orgCode: String,
        accessToken: String,
        request: SaveOrganizationSmsInviteConfigRequest
): HttpResult {
    return encryptedOrganizationInvitePost(
            urlPattern = UrlConstantManager.getInstance().organizationInviteSmsConfigUrl,
            orgCode = orgCode,
            accessToken = accessToken,
            request = request,
            responseClass = OrganizationSmsInviteConfigResponse::class.java
    )
}

/**
 * Sends a test SMS through the encrypted POST path and parses the reply as an
 * OrganizationSmsTestResponse.
 */
fun sendOrganizationInviteSmsTestSync(
        orgCode: String,
        accessToken: String,
        request: OrganizationSmsTestRequest
): HttpResult {
    return encryptedOrganizationInvitePost(
            urlPattern = UrlConstantManager.getInstance().organizationInviteSendSmsUrl,
            orgCode = orgCode,
            accessToken = accessToken,
            request = request,
            responseClass = OrganizationSmsTestResponse::class.java
    )
}

/**
 * Shared signed GET: formats orgCode and then accessToken into the pattern, and passes the
 * resulting URL to urlAuthByGetRequest, so that input includes both values.
 */
private fun <T : BasicResponseJSON> encryptedOrganizationInviteGet(
        urlPattern: String,
        orgCode: String,
        accessToken: String,
        responseClass: Class<T>
): HttpResult {
    val url = String.format(urlPattern, orgCode, accessToken)
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(
            url,
            null,
            urlAuthByGetRequest(url)
    )
    return parseOrganizationInviteResponse(httpResult, organizationInviteEncryptedGetRequestPlan, responseClass)
}

private fun <T : BasicResponseJSON> encryptedOrganizationInvitePost(
        urlPattern: String,
        orgCode: String,
        accessToken: String,
        request: Any,
        responseClass: Class<T>
): HttpResult {
    val url = String.format(urlPattern, orgCode, accessToken)
    // buildEncryptedPostRequestPlan supplies both the body that is sent and the target passed to
    // postAuthRequest; the original request object is also passed to postHttp.
    val requestPlan = buildEncryptedPostRequestPlan(request)
    val httpResult = HttpURLConnectionComponent.getInstance().postHttp(
            url,
            requestPlan.body,
            request,
            null,
            postAuthRequest(requestPlan.signatureTarget)
    )
    // Uses the encrypted POST plan, so a string result is decrypted before parsing into
    // responseClass.
    return parseOrganizationInviteResponse(httpResult, organizationInviteEncryptedPostRequestPlan, responseClass)
}
