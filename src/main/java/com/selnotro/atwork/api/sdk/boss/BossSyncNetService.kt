/*
 * Talks to the boss service for domain verification, upgrade checks, issue logging and client
 * pulse. Each call has a blocking Sync function and a suspend wrapper. The Sync function sends the
 * request through HttpURLConnectionComponent and, on network success, stores a parsed response in
 * the returned HttpResult. The wrapper runs it on Dispatchers.IO and turns that HttpResult into a
 * typed value or an exception from NetworkHttpResultErrorHandler. Three calls POST an encoded JSON
 * payload wrapped in BossLogRequest and decode an encrypted result field in the reply, while the
 * upgrade check is a plain GET; every URL template is formatted with getRequestDomainId().
 */
package com.selnotro.atwork.api.sdk.boss

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.boss.model.request.BossLog
import com.selnotro.atwork.api.sdk.boss.model.request.BossLogRequest
import com.selnotro.atwork.api.sdk.boss.model.request.BossVerifyDomainRequestBox
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResponse
import com.selnotro.atwork.api.sdk.boss.model.response.BossCheckUpgradeResult
import com.selnotro.atwork.api.sdk.boss.model.response.BossClientPulseResponse
import com.selnotro.atwork.api.sdk.boss.model.response.BossVerifyDomainResponse
import com.selnotro.atwork.api.sdk.boss.model.response.BossVerifyDomainResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.model.EncryptionResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo
import com.selnotro.atwork.infrastructure.shared.LiteCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.VpnUtil
import com.w6s.ctxApp

import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

/**
 * Succeeds only when the request succeeded, the parsed response is a BossVerifyDomainResponse and
 * its result has a non-null validity. Every other outcome, including a null result, throws the
 * exception built from the same HttpResult.
 */
suspend fun remoteBossVerifyDomainSuspend(): BossVerifyDomainResult = withContext(Dispatchers.IO) {
    remoteBossVerifyDomainSync().let { result ->
        result.takeIf { it.isRequestSuccess }
                ?.let { it.resultResponse }
                ?.let { it as? BossVerifyDomainResponse }
                ?.let {
                    // The lambda parameter named result shadows the outer HttpResult only inside
                    // takeIf, so the throw after the elvis still passes the HttpResult captured by
                    // the let above.
                    return@withContext it.result.takeIf { result -> result?.validity != null }
                            ?: throw NetworkHttpResultErrorHandler.toException(result)
                }
                ?: throw NetworkHttpResultErrorHandler.toException(result)
    }
}

/**
 * Returns the parsed upgrade result, and throws on a failed request, a response of another type or
 * a null result.
 */
suspend fun remoteBossCheckUpgradeSuspend(): BossCheckUpgradeResult = withContext(Dispatchers.IO) {
    remoteBossCheckUpgradeSync().let { result ->
        result.takeIf { it.isRequestSuccess }
                ?.let { it.resultResponse }
                ?.let { it as? BossCheckUpgradeResponse }
                ?.result
                ?.let { return@withContext it }
                ?: throw NetworkHttpResultErrorHandler.toException(result)
    }
}

/**
 * Only the success flag is checked here, and the parsed body is discarded.
 */
suspend fun remoteBossLogSuspend(issueId: String?, cause: String): Unit = withContext(Dispatchers.IO) {
    remoteBossLogSync(issueId, cause).let { result ->
        result.takeIf { it.isRequestSuccess } ?: throw NetworkHttpResultErrorHandler.toException(result)
    }
}

/**
 * Same pattern as the upgrade check: a failed request, a response of another type or a null result
 * throws.
 */
suspend fun remoteBossClientPulseSuspend(): ClientPulseInfo = withContext(Dispatchers.IO) {
    remoteBossClientPulseSync().let { result ->
        result.takeIf { it.isRequestSuccess }
                ?.let { it.resultResponse }
                ?.let { it as? BossClientPulseResponse }
                ?.result
                ?.let { return@withContext it }
                ?: throw NetworkHttpResultErrorHandler.toException(result)
    }
}

/**
 * The payload is an empty JSON object run through encodeResult, so the request carries only the
 * wrapper and the auth headers. JSONException is declared because the decoded result is turned
 * into a JSONObject, which fails when it is not a JSON object.
 */
@Throws(JSONException::class)
fun remoteBossClientPulseSync(): HttpResult =
    UrlConstantManager.getInstance().bossClientPulseUrl.format(getRequestDomainId()).let { requestUrl ->
        HttpURLConnectionComponent.getInstance().postHttp(requestUrl,
                JsonUtil.toJson(BossLogRequest("{}".encodeResult())),
                null,
                assembleAuthHeaderMap()).apply {
            // the encrypted "result" is decoded and merged back into the response before parsing
            this.takeIf { it.isNetSuccess }?.let {
                // For example, a body whose result field holds an encoded string is rebuilt with
                // result replaced by the decoded JSON object, then parsed as
                // BossClientPulseResponse. If the envelope does not parse or decoding yields null,
                // null is stored, and the suspend wrapper finds no response and throws.
                it.result((NetGsonHelper.fromNetJson(it.result, EncryptionResponseJson::class.java) as? EncryptionResponseJson)
                        ?.result?.decodeResultAndCheck(it)?.let { temp ->
                            JSONObject(it.result).put("result", JSONObject(temp)).toString()
                        }?.let { json -> NetGsonHelper.fromNetJson(json, BossClientPulseResponse::class.java) } as BossClientPulseResponse?)
            }
        }
    }

/**
 * Reports an issue with the given cause and optional issueId, together with user, device, app
 * version, IP address, VPN state and license details. The license fields are null when no license
 * info is stored for the domain.
 */
@Throws(JSONException::class)
fun remoteBossLogSync(issueId: String?, cause: String): HttpResult =
        UrlConstantManager.getInstance().bossLogUrl.format(getRequestDomainId()).let { requestUrl ->
            val licenseInfo = LiteCommonShareInfo.getLicenseInfo(ctxApp, getRequestDomainId())
            // hostname is AtworkConfig.API_URL here, whereas the domain verification request sends
            // the admin URL.
            HttpURLConnectionComponent.getInstance().postHttp(requestUrl,
                    JsonUtil.toJson(BossLogRequest(JsonUtil.toJson(BossLog(
                            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
                            LoginUserInfo.getInstance().getLoginUserUserName(ctxApp),
                            LoginUserInfo.getInstance().getLoginUserName(ctxApp),
                            deviceName = DeviceUtil.getShowName(),
                            appName = AppUtil.getAppName(ctxApp),
                            productVersion = AppUtil.getVersionName(ctxApp),
                            productBuildNo = AppUtil.getVersionCode(ctxApp),
                            hostname = AtworkConfig.API_URL,
                            ip = NetworkStatusUtil.getIpAddressPriorPublicNetwork(),
                            domainName = licenseInfo?.domainName,
                            userQuota = licenseInfo?.userQuota,
                            issueTime = licenseInfo?.issueTime,
                            issueDays = licenseInfo?.issueDays,
                            expiredTime = licenseInfo?.expiredTime,
                            cause = cause,
                            proxyEnabled = VpnUtil.isVpnActive(ctxApp),
                            issueId = issueId
                    )).encodeResult())),
                    null,
                    assembleAuthHeaderMap()).apply {
                // The merged reply is parsed as a plain BasicResponseJSON, since the log wrapper
                // only looks at the success flag.
                this.takeIf { it.isNetSuccess }?.let {
                    it.result((NetGsonHelper.fromNetJson(it.result, EncryptionResponseJson::class.java) as? EncryptionResponseJson)
                            ?.result?.decodeResultAndCheck(it)?.let { temp ->
                                JSONObject(it.result).put("result", JSONObject(temp)).toString()
                            }?.let { json -> NetGsonHelper.fromNetJson(json, BasicResponseJSON::class.java) })
                }
            }
        }

/**
 * Sends the same identity, device and license fields as the log call, without cause or issueId.
 */
@Throws(JSONException::class)
fun remoteBossVerifyDomainSync(): HttpResult =
        UrlConstantManager.getInstance().bossVerifyDomainUrl.format(getRequestDomainId()).let { requestUrl ->

            val licenseInfo = LiteCommonShareInfo.getLicenseInfo(ctxApp, getRequestDomainId())
            HttpURLConnectionComponent.getInstance().postHttp(requestUrl,
                    JsonUtil.toJson(BossLogRequest(JsonUtil.toJson(BossVerifyDomainRequestBox(
                            LoginUserInfo.getInstance().getLoginUserId(ctxApp),
                            LoginUserInfo.getInstance().getLoginUserUserName(ctxApp),
                            LoginUserInfo.getInstance().getLoginUserName(ctxApp),
                            deviceName = DeviceUtil.getShowName(),
                            appName = AppUtil.getAppName(ctxApp),
                            productVersion = AppUtil.getVersionName(ctxApp),
                            productBuildNo = AppUtil.getVersionCode(ctxApp),
                            hostname = AtworkConfig.getAdminUrl(),
                            ip = NetworkStatusUtil.getIpAddressPriorPublicNetwork(),
                            domainName = licenseInfo?.domainName,
                            userQuota = licenseInfo?.userQuota,
                            issueTime = licenseInfo?.issueTime,
                            issueDays = licenseInfo?.issueDays,
                            expiredTime = licenseInfo?.expiredTime,
                            proxyEnabled = VpnUtil.isVpnActive(ctxApp)))
                            .encodeResult())),
                    null,
                    assembleAuthHeaderMap()).apply {
                this.takeIf { it.isNetSuccess }?.let {
                    // The decoded result supplies the validity that remoteBossVerifyDomainSuspend
                    // requires, so a reply without it still parses but makes the wrapper throw.
                    it.result((NetGsonHelper.fromNetJson(it.result, EncryptionResponseJson::class.java) as? EncryptionResponseJson)
                            ?.result?.decodeResultAndCheck(it)?.let { temp ->
                                JSONObject(it.result).put("result", JSONObject(temp)).toString()
                            }?.let { json -> NetGsonHelper.fromNetJson(json, BossVerifyDomainResponse::class.java) } as BossVerifyDomainResponse?)
                }

            }
        }

/**
 * Uses a GET whose template takes the domain id and the platform name, with "Android".uppercase()
 * giving ANDROID. The body is parsed by fromBossCheckUpgradeNetJson instead of the
 * decode-and-merge step used by the POST calls.
 */
@Throws(NoSuchAlgorithmException::class)
fun remoteBossCheckUpgradeSync(): HttpResult =
        UrlConstantManager.getInstance().bossCheckUpgradeUrl.format(getRequestDomainId(), "Android".uppercase()).let { requestUrl ->
            HttpURLConnectionComponent.getInstance().getHttp(requestUrl)
                    .apply { this.takeIf { it.isNetSuccess }?.result(fromBossCheckUpgradeNetJson(getRequestDomainId(), this)) }
        }
