/*
 * Decides where the stored endpoint info comes from. It reuses the stored endpoint when its host,
 * port and secret look usable and no refresh is forced. Otherwise it builds a login endpoint
 * request from version, locale, push, settings, root and channel data and sends it, wrapping the
 * caller's listener so each outcome is counted and logged. prefetchEndpointAsync runs the same
 * decision on a thread pool, only for a logged-in user, and only logs the outcome. The atomic
 * counters are shared by all these calls and only feed log lines.
 */
@file:JvmName("EndpointProvider")

package com.selnotro.atwork.services

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.auth.LoginAsyncNetService
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointPostJson
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.shared.EndPointInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AppUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil
import com.selnotro.atwork.infrastructure.utils.root.RootSniffer
import com.w6s.ctxApp

import java.util.concurrent.atomic.AtomicLong

/**
 * Atomic because fetches can run on pool threads; they are never reset, so each count covers the
 * whole process.
 */
private val localReuseCount = AtomicLong(0)
private val remoteFetchRequestCount = AtomicLong(0)
private val remoteFetchSuccessCount = AtomicLong(0)
private val remoteFetchFailCount = AtomicLong(0)
private val asyncPrewarmTriggerCount = AtomicLong(0)

fun hasValidLocalEndpoint(): Boolean {
    // With no stored endpoint for the app context there is nothing to reuse.
    val endpoint = EndPointInfo.getInstance().getCurrentEndpointInfo(ctxApp)?: return false

    val host = endpoint.sessionHostCheckConfig
    val port = endpoint.sessionPortCheckConfig
    val secret = endpoint.mSecret

    val hostValid = !StringUtils.isEmpty(host)
    // The port is a string and counts only when it parses as an integer in 1..65535: "443" passes,
    // while "0", "70000", "abc" or null fail. The == true turns a null from any step into false.
    val portValid = port?.toIntOrNull()?.let { it in 1..65535 } == true
    val secretValid = !StringUtils.isEmpty(secret)
    val valid = hostValid && portValid && secretValid

    // Only failed checks are logged, with one flag per check.
    if (!valid) {
        com.selnotro.atwork.infrastructure.utils.Logger.w("[im]", "[im][endpoint] local_invalid hostValid=$hostValid port=$port portValid=$portValid secretValid=$secretValid endpoint=$endpoint")
    }
    return valid
}

fun fetchEndpointSync(refreshRemoteForced: Boolean, endpointListener: LoginAsyncNetService.EndpointListener) {
    // Local reuse happens only when no refresh is forced. The listener gets
    // endpointSuccess(false), so a reused endpoint never reports a client IP change, and no
    // request is sent.
    if (!refreshRemoteForced && hasValidLocalEndpoint()) {
        // Read again here only for the log line; the check above already read it.
        val localEndpoint = EndPointInfo.getInstance().getCurrentEndpointInfo(ctxApp)
        val localHit = localReuseCount.incrementAndGet()
        com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] decision=local_reuse count=$localHit endpoint=$localEndpoint")
        endpointListener.endpointSuccess(false)
        return
    }

    // Fixed now so that both callbacks of the wrapper log the same reason.
    val remoteReason = if (refreshRemoteForced) "forced" else "invalid_local"
    val requestCount = remoteFetchRequestCount.incrementAndGet()
    com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] decision=remote_fetch reason=$remoteReason requestCount=$requestCount")

    // Each outcome bumps its own counter and is logged, then passed to the caller's listener
    // unchanged, so the caller receives the same calls it would without the wrapper.
    val wrappedListener = object : LoginAsyncNetService.EndpointListener {
        override fun endpointSuccess(clientIpChange: Boolean) {
            val successCount = remoteFetchSuccessCount.incrementAndGet()
            com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] remote_fetch_success reason=$remoteReason successCount=$successCount clientIpChange=$clientIpChange")
            endpointListener.endpointSuccess(clientIpChange)
        }

        override fun networkFail(reason: NetWorkFailReason) {
            val failCount = remoteFetchFailCount.incrementAndGet()
            com.selnotro.atwork.infrastructure.utils.Logger.e("[im]", "[im][endpoint] remote_fetch_fail reason=$remoteReason failCount=$failCount errorCode=${reason.errorCode}")
            endpointListener.networkFail(reason)
        }
    }

    val loginAsyncNetService = LoginAsyncNetService(ctxApp)
    val loginEndpointPostJson = LoginEndpointPostJson()
    loginEndpointPostJson.productVersion = AppUtil.getVersionName(ctxApp)
    loginEndpointPostJson.locale = ctxApp.resources.configuration.locale
    loginEndpointPostJson.voipToken = RomUtil.getPushTokenByRom(ctxApp)
    loginEndpointPostJson.pushToken = RomUtil.getPushTokenByRom(ctxApp)
    // Push and voip enable both take the same notice setting.
    loginEndpointPostJson.pushEnable = PersonalShareInfo.getInstance().getSettingNotice(ctxApp)
    loginEndpointPostJson.voipEnable = PersonalShareInfo.getInstance().getSettingNotice(ctxApp)
    loginEndpointPostJson.pushDetail = PersonalShareInfo.getInstance().getSettingShowDetails(ctxApp)
    loginEndpointPostJson.rooted = RootSniffer.isRoot(ctxApp)

    // Channel vendor and channel id are sent only when a ROM channel is known; the id is the app's
    // package name.
    val channel = RomUtil.getRomChannel()
    if (!StringUtils.isEmpty(channel)) {
        loginEndpointPostJson.channelVendor = channel
        loginEndpointPostJson.channelId = AppUtil.getPackageName(ctxApp)
    }

    // The encryption type is sent only when content encryption is switched on in config.
    if (AtworkConfig.openIMContentEncryption()) {
        loginEndpointPostJson.encryptType = AtworkConfig.getIMContentEncryptionType()
    }

    // From here on the caller hears the outcome only through wrappedListener.
    loginAsyncNetService.endpointSync(loginEndpointPostJson, wrappedListener)
}

/**
 * JvmOverloads lets Java callers omit the flag, which then defaults to forcing a remote fetch.
 */
@JvmOverloads
fun prefetchEndpointAsync(refreshRemoteForced: Boolean = true) {
    // Without a login nothing is fetched and the trigger is not counted.
    if (!LoginUserInfo.getInstance().isLogin(ctxApp)) {
        com.selnotro.atwork.infrastructure.utils.Logger.w("[im]", "[im][endpoint] prewarm_skip_not_login")
        return
    }

    val triggerCount = asyncPrewarmTriggerCount.incrementAndGet()
    com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] prewarm_trigger forced=$refreshRemoteForced triggerCount=$triggerCount")
    // Runs off the calling thread, and the inner listener only logs, so the caller of
    // prefetchEndpointAsync learns nothing of the outcome.
    HighPriorityCachedTreadPoolExecutor.getInstance().execute {
        fetchEndpointSync(refreshRemoteForced, object : LoginAsyncNetService.EndpointListener {
            override fun endpointSuccess(clientIpChange: Boolean) {
                com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] prewarm_done clientIpChange=$clientIpChange")
            }

            override fun networkFail(reason: NetWorkFailReason) {
                com.selnotro.atwork.infrastructure.utils.Logger.w("[im]", "[im][endpoint] prewarm_fail errorCode=${reason.errorCode}")
            }
        })
    }
}

/**
 * Empties the same store that hasValidLocalEndpoint and fetchEndpointSync read.
 */
fun clearEndpointCache() {
    EndPointInfo.getInstance().clear(ctxApp)
    com.selnotro.atwork.infrastructure.utils.Logger.i("[im]", "[im][endpoint] cache_cleared")
}
