/*
 * Fixed request plans for the invite endpoints, plus the shared parser that turns a raw HttpResult
 * into a typed response. The parser decrypts first when the plan allows it and the body looks
 * encrypted. It reads only a plan's decryptResponse flag; callers read method and encrypted
 * themselves.
 */
package com.selnotro.atwork.api.sdk.organization.invite

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.doDecryptHttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.google.gson.JsonParser

internal val organizationPreflightRequestPlan = OrganizationInviteRequestPlan(
        method = OrganizationInviteHttpMethod.GET,
        encrypted = true,
        decryptResponse = true
)

internal val userRegistryShareRequestPlan = OrganizationInviteRequestPlan(
        method = OrganizationInviteHttpMethod.POST,
        encrypted = false,
        decryptResponse = false
)

internal val organizationInviteEncryptedGetRequestPlan = OrganizationInviteRequestPlan(
        method = OrganizationInviteHttpMethod.GET,
        encrypted = true,
        decryptResponse = true
)

internal val organizationInviteEncryptedPostRequestPlan = OrganizationInviteRequestPlan(
        method = OrganizationInviteHttpMethod.POST,
        encrypted = true,
        decryptResponse = true
)

internal fun <T : BasicResponseJSON> parseOrganizationInviteResponse(
        httpResult: HttpResult,
        requestPlan: OrganizationInviteRequestPlan,
        responseClass: Class<T>,
        decrypt: (HttpResult) -> Unit = ::doDecryptHttpResult
): HttpResult {
    // Failed network results are returned untouched, with no parsing.
    if (!httpResult.isNetSuccess) return httpResult

    // A body that is not JSON, or JSON that is not an object, yields null here instead of
    // throwing.
    val outerBasic = runCatching {
        val element = JsonParser().parse(httpResult.result)
        if (element.isJsonObject) element.asJsonObject else null
    }.getOrNull()
    val outerStatus = runCatching {
        outerBasic?.get("status")?.takeIf { !it.isJsonNull }?.asInt
    }.getOrNull()
    // A nonzero status, such as 5, is parsed as a plain BasicResponseJSON without decryption, so
    // responseClass is not used for that result.
    if (outerStatus != null && outerStatus != 0) {
        httpResult.resultResponse = NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON::class.java)
        return httpResult
    }

    val resultElement = outerBasic
            ?.get("result")
            ?.takeIf { it.isJsonPrimitive }
    // For example, {"status":0,"result":"x"} counts as encrypted, while {"status":0,"result":{}}
    // is parsed directly.
    val resultIsJsonString = resultElement?.asJsonPrimitive?.isString == true

    // Decrypt when the body is not a plain JSON object or its result is an encrypted string
    if (requestPlan.decryptResponse && (outerBasic == null || resultIsJsonString)) {
        decrypt(httpResult)
    }
    httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, responseClass))
    return httpResult
}
