/*
 * Checks a license fetched from the server against the device's environment, and turns server
 * error codes into typed legality results. checkUpdateLicenseInfo queries the license, stores it
 * locally under its domain id, and returns the API URL together with it. checkLicenseRules then
 * checks country, host and client IP in that order, and returns the first failure or Legal.
 * classifyLicenseHttpException maps the HttpResultException of a failed query to a result that
 * carries the issue id read from the error body.
 */
package com.selnotro.atwork.modules.lite.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.lite.queryAdvancedEnvInfoSuspend
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LiteCommonShareInfo
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityInfo
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryDecision
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryPolicy
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryRuleSet
import com.selnotro.atwork.modules.lite.util.isInNetworkRangeSuspend

import org.json.JSONObject

/**
 * 查询并更新本地 license 信息, 返回 api 地址与 license
 * */
suspend fun checkUpdateLicenseInfo(context: Context): Pair<String, QueryAdvancedEnvInfo> {
    // Nothing here catches errors. A missing URL throws at !!, and any failure of the query goes
    // straight to the caller.
    val apiUrl = UrlConstantManager.getInstance().verifyW6sApiUrl()!!

    val result = queryAdvancedEnvInfoSuspend(apiUrl).result!!
    // The local copy is updated before any rule check runs, so it is stored even when
    // checkLicenseRules later rejects it.
    LiteCommonShareInfo.updateLicenseInfo(context, result.domainId, result)

    return Pair(apiUrl, result)
}

fun classifyLicenseHttpException(error: Throwable?): CheckLicenseLegalityResult? {
    // Errors that are not HTTP errors give null, which leaves them to the caller.
    val exception = error as? HttpResultException ?: return null
    val info = CheckLicenseLegalityInfo(fetchIssueId(exception))
    return when {
        exception.errorCode == 100103 -> CheckLicenseLegalityResult.IllegalTime(info)
        exception.errorCode == 100900 -> CheckLicenseLegalityResult.IllegalHttp(info)
        exception.errorCode == 100901 -> CheckLicenseLegalityResult.IllegalVariant(info)
        exception.errorCode == 211202 ||
            exception.errorCode == 211203 -> CheckLicenseLegalityResult.IllegalLink(info)
        exception.errorCode == 310101 -> CheckLicenseLegalityResult.IllegalCountry(info)
        exception.errorCode == 900005 -> CheckLicenseLegalityResult.IllegalHost(info)
        exception.errorCode == 900007 ||
            exception.errorCode == 900008 -> CheckLicenseLegalityResult.IllegalClientIp(info)
        // Any other positive code falls back to IllegalOthers, for example 123 gives a message
        // ending in 123. A code of zero or below gives null.
        exception.errorCode > 0 -> CheckLicenseLegalityResult.IllegalOthers(info, "license 异常，其他异常使用 errorCode: ${exception.errorCode}")
        else -> null
    }
}

private suspend fun checkLicenseClientIpLegal(context: Context, licenseResult: QueryAdvancedEnvInfo): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.domainName)

    // The set drops a duplicate when the local and stored IPs are equal. Nulls and empty strings
    // are removed, so with no known IP both the allow and deny checks pass.
    val clientIpList = setOf(NetworkStatusUtil.getLocalIpAddress(true), CommonShareInfo.getClientIp(context))
        .filterNotNull().filter { it.isNotEmpty() }
    val allowClientIps = licenseResult.allowClientIps.toTypedArray()
    // Every client IP must fall in some allowed range, and a single IP outside all of them fails.
    // An empty allow list skips this check.
    if (allowClientIps.isNotEmpty() && clientIpList.any { clientIp ->
            !isInNetworkRangeSuspend(clientIp, *allowClientIps)
    }) {
        return CheckLicenseLegalityResult.IllegalClientIp(info)
    }
    if (licenseResult.denyClientIps.isEmpty()) {
        return null
    }
    val denyClientIps = licenseResult.denyClientIps.toTypedArray()
    // The deny list is the reverse: any client IP that falls in a denied range fails.
    clientIpList.firstOrNull { clientIp ->
        isInNetworkRangeSuspend(clientIp, *denyClientIps)
    }?.let {
        return CheckLicenseLegalityResult.IllegalClientIp(info)
    } ?: return null
}

private suspend fun checkLicenseHostLegal(apiUrl: String, licenseResult: QueryAdvancedEnvInfo): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.domainName)
    // An empty allowHosts means there is no host restriction.
    return if (licenseResult.allowHosts.isEmpty()) {
        null
    } else {
        val hostSet = licenseResult.allowHosts.toTypedArray()
        if (!isInNetworkRangeSuspend(apiUrl, *hostSet)) {
            CheckLicenseLegalityResult.IllegalHost(info)
        } else {
            null
        }
    }
}

suspend fun checkLicenseRules(context: Context, apiUrl: String, licenseResult: QueryAdvancedEnvInfo, countryForRule: String?): CheckLicenseLegalityResult {
    // The country check runs first and applies to every license. Host and client IP checks run
    // only when lan is true.
    checkLicenseCountryLegal(licenseResult, countryForRule)?.let { checkLicenseCountryLegalityResult ->
        return checkLicenseCountryLegalityResult
    }
    if (!licenseResult.lan) {
        return CheckLicenseLegalityResult.Legal(CheckLicenseLegalityInfo(licenseResult.domainName))
    }

    checkLicenseHostLegal(apiUrl, licenseResult)?.let { checkLicenseHostLegalityResult ->
        return checkLicenseHostLegalityResult
    }

    checkLicenseClientIpLegal(context, licenseResult)?.let { checkLicenseClientIpLegalityResult ->
        return checkLicenseClientIpLegalityResult
    }

    return CheckLicenseLegalityResult.Legal(CheckLicenseLegalityInfo(licenseResult.domainName))
}

private fun fetchIssueId(exception: HttpResultException): String? {
    val httpResult = exception.httpResult ?: return null
    val result = httpResult.result ?: return null
    // The body must be JSON with a nested "result" object. A body that is not JSON throws
    // JSONException out of classifyLicenseHttpException.
    val obj = JSONObject(result).optJSONObject("result") ?: return null
    return obj.optString("issue_id")
}

private fun checkLicenseCountryLegal(licenseResult: QueryAdvancedEnvInfo, countryForRule: String?): CheckLicenseLegalityResult? {
    val info = CheckLicenseLegalityInfo(licenseResult.domainName)
    return when (
        LoginRiskCountryPolicy.evaluate(
            LoginRiskCountryRuleSet(
                allowCountries = licenseResult.allowCountries,
                denyCountries = licenseResult.denyCountries
            ),
            countryForRule
        )
    ) {
        // Only ALLOW passes, and every other decision becomes IllegalCountry. A null
        // countryForRule is handed to evaluate as it is.
        LoginRiskCountryDecision.ALLOW -> null
        else -> CheckLicenseLegalityResult.IllegalCountry(info)
    }
}
