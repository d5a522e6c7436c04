/*
 * Decides whether a login or a running session may continue, using a client pulse from the server
 * and license info fetched in parallel, and records local login history to report unusual
 * patterns. checkBeforeLogin runs before sign-in; on Allow it keeps a pending sample and a
 * one-shot pulse cache. The first checkRuntime after login reuses that cache instead of fetching
 * again. Later runtime checks are throttled and guarded by a busy flag. Both paths go through
 * evaluate, which checks license HTTP errors first, then country rules, then host and client IP
 * rules. Reports are sent fire-and-forget through remoteBossLogSuspend.
 */
package com.selnotro.atwork.modules.lite.manager

import android.content.Context

import com.velbevan.ktx.coroutine.launchSafely
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.boss.remoteBossClientPulseSuspend
import com.selnotro.atwork.api.sdk.boss.remoteBossLogSuspend
import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo
import com.selnotro.atwork.infrastructure.model.lite.LiteLoginRiskRecord
import com.selnotro.atwork.infrastructure.model.lite.LiteLoginRiskRegionRecord
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LiteCommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryDecision
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryPolicy
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryRuleSet
import com.selnotro.atwork.modules.lite.util.isInNetworkRangeSuspend

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object LoginRiskManager {

    private const val TAG = "[LoginRisk]"

    /**
     * Five minutes in milliseconds, compared against TimeUtil millis. It is both the throttle
     * between fetched runtime checks and the longest age at which the login pulse cache is still
     * reused.
     */
    private const val RUNTIME_CHECK_INTERVAL = 300000L

    /**
     * Ten minutes: how long after checkBeforeLogin the pending sample can still become a login
     * history record.
     */
    private const val LOGIN_WINDOW = 600000L

    /**
     * One day: how long stored login and region records are kept, and the report dedupe window for
     * the same-device and region checks.
     */
    private const val DAY_WINDOW = 86400000L

    /**
     * Three hours: the look-back window and dedupe interval for the same-IP report.
     */
    private const val SAME_IP_REPORT_WINDOW = 10800000L

    private const val MAX_LOGIN_RISK_RECORD_SIZE = 100

    private const val MAX_REGION_RECORD_SIZE = 100

    /**
     * Set only by checkBeforeLogin on Allow, and cleared when it is consumed or expires in
     * recordPendingLoginHistoryIfNeeded.
     */
    @Volatile
    private var pendingLoginSample: PendingLoginSample? = null

    /**
     * Set only by checkBeforeLogin on Allow with a non-null pulse, and cleared by
     * takeValidLoginPulseCache or by the next checkBeforeLogin.
     */
    @Volatile
    private var loginPulseCache: LoginPulseCache? = null

    /**
     * Zero means no runtime check yet, so the first throttled check is never skipped for time.
     */
    @Volatile
    private var lastRuntimeCheckTime = 0L

    /**
     * Prevents a second fetching runtime check while one is in flight; it is reset in the finally
     * block of checkRuntime.
     */
    @Volatile
    private var runtimeChecking = false

    // Host and client IP rules from the pulse only apply to LAN deployments.
    private suspend fun evaluatePulseHostAndClientIp(
        context: Context,
        pulse: ClientPulseInfo?
    ): LoginRiskDecision.Block? {
        pulse ?: return null
        // A null `lan` counts the same as false, so these rules are skipped.
        if (pulse.lan != true) return null

        val allowHosts = pulse.allowHosts ?: emptyList()
        val allowClientIps = pulse.allowClientIps ?: emptyList()
        val denyClientIps = pulse.denyClientIps ?: emptyList()

        if (allowHosts.isNotEmpty()) {
            // Only the API host is checked against allowHosts; client IPs are not.
            val host = UrlConstantManager.getInstance().verifyW6sApiUrl()!!
            if (!isInNetworkRangeSuspend(host, *allowHosts.toTypedArray())) {
                return LoginRiskDecision.Block(
                    type = LoginRiskBlockType.HOST,
                    cause = "域名未在授权范围内，无法登录"
                )
            }
        }

        val currentIps = currentIps(context, pulse)
        if (allowClientIps.isNotEmpty()) {
            val matched = currentIps.any { ip ->
                isInNetworkRangeSuspend(ip, *allowClientIps.toTypedArray())
            }
            // If no local or pulse IP could be found, the allow list cannot block; the deny list
            // below also cannot match an empty list.
            if (currentIps.isNotEmpty() && !matched) {
                return LoginRiskDecision.Block(
                    type = LoginRiskBlockType.CLIENT_IP,
                    cause = "当前IP地址不在授权范围内，无法登录"
                )
            }
        }

        // The deny list applies even when the allow list matched. Any single current IP that falls
        // in a denied range blocks the login.
        val denied = denyClientIps.isNotEmpty() && currentIps.any { ip ->
            isInNetworkRangeSuspend(ip, *denyClientIps.toTypedArray())
        }
        if (denied) {
            return LoginRiskDecision.Block(
                type = LoginRiskBlockType.CLIENT_IP,
                cause = "当前IP地址不在授权范围内，无法登录"
            )
        }

        return null
    }

    suspend fun checkBeforeLogin(context: Context, loginUsername: String?): LoginRiskCheckResult {
        // Clears state from an earlier attempt, so a failed or denied login never leaves a sample
        // or cache for checkRuntime to use.
        loginPulseCache = null
        pendingLoginSample = null

        val fetchResult = fetchPulseAndPrincipal(context)
        val decision = evaluate(
            context = context,
            pulse = fetchResult.pulse,
            principal = fetchResult.principal,
            principalApiUrl = fetchResult.principalApiUrl,
            principalError = fetchResult.principalError,
            source = LoginRiskSource.BEFORE_LOGIN
        )
        if (decision is LoginRiskDecision.Allow) {
            // The sample is stored even when the pulse fetch failed. The cache needs a pulse, so
            // it is created only when one was fetched.
            pendingLoginSample = PendingLoginSample(loginUsername, TimeUtil.getCurrentTimeInMillis())
            if (fetchResult.pulse != null) {
                loginPulseCache = LoginPulseCache(
                    pulse = fetchResult.pulse!!,
                    principal = fetchResult.principal,
                    principalApiUrl = fetchResult.principalApiUrl,
                    principalError = fetchResult.principalError,
                    username = loginUsername,
                    createTime = TimeUtil.getCurrentTimeInMillis()
                )
            }
        }

        Logger.i(
            TAG,
            "beforeLogin username=$loginUsername decision=$decision " +
                "pulse=${fetchResult.pulse} principal=${fetchResult.principal} " +
                "pulseError=${fetchResult.pulseError} principalError=${fetchResult.principalError}"
        )

        return LoginRiskCheckResult(
            decision = decision,
            pulse = fetchResult.pulse,
            principal = fetchResult.principal
        )
    }

    suspend fun checkRuntime(context: Context, throttle: Boolean = true): LoginRiskCheckResult {
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            // Allow results carry a reason tag and no pulse or principal. Callers can tell skipped
            // checks from real evaluations only by that tag.
            return LoginRiskCheckResult(LoginRiskDecision.Allow("not_login"), null, null)
        }

        val cachedPulse = takeValidLoginPulseCache()
        if (cachedPulse != null) {
            // Reusing the cache counts as a check, so a throttled call made soon afterwards
            // returns runtime_throttled instead of fetching.
            lastRuntimeCheckTime = TimeUtil.getCurrentTimeInMillis()
            recordPendingLoginHistoryIfNeeded(context, cachedPulse.pulse)
            recordRuntimeRegionAndReportIfNeeded(context, cachedPulse.pulse)

            val decision = evaluate(
                context = context,
                pulse = cachedPulse.pulse,
                principal = cachedPulse.principal,
                principalApiUrl = cachedPulse.principalApiUrl,
                principalError = cachedPulse.principalError,
                source = LoginRiskSource.RUNTIME
            )
            Logger.i(
                TAG,
                "runtime reuse login pulse username=${cachedPulse.username} decision=$decision pulse=${cachedPulse.pulse}"
            )
            return LoginRiskCheckResult(decision, cachedPulse.pulse, cachedPulse.principal)
        }

        val now = TimeUtil.getCurrentTimeInMillis()
        // Example: last check at 1,000,000 and now 1,200,000 gives a gap of 200,000, which is
        // under 300,000, so the check is skipped. Passing throttle=false skips only this test; the
        // busy flag below still applies.
        if (throttle && now - lastRuntimeCheckTime < RUNTIME_CHECK_INTERVAL) {
            return LoginRiskCheckResult(LoginRiskDecision.Allow("runtime_throttled"), null, null)
        }
        if (runtimeChecking) {
            return LoginRiskCheckResult(LoginRiskDecision.Allow("runtime_checking"), null, null)
        }
        runtimeChecking = true
        try {
            // The time is stamped before the fetch, so a failed fetch still starts a new throttle
            // interval.
            lastRuntimeCheckTime = now

            val fetchResult = fetchPulseAndPrincipal(context)
            // History and region records need a pulse. Without one, evaluation still runs on
            // whatever principal data arrived.
            fetchResult.pulse?.let {
                recordPendingLoginHistoryIfNeeded(context, it)
                recordRuntimeRegionAndReportIfNeeded(context, it)
            }
            val decision = evaluate(
                context = context,
                pulse = fetchResult.pulse,
                principal = fetchResult.principal,
                principalApiUrl = fetchResult.principalApiUrl,
                principalError = fetchResult.principalError,
                source = LoginRiskSource.RUNTIME
            )

            Logger.i(
                TAG,
                "runtime decision=$decision pulse=${fetchResult.pulse} principal=${fetchResult.principal} " +
                    "pulseError=${fetchResult.pulseError} principalError=${fetchResult.principalError}"
            )

            return LoginRiskCheckResult(
                decision = decision,
                pulse = fetchResult.pulse,
                principal = fetchResult.principal
            )
        } finally {
            runtimeChecking = false
        }
    }

    fun reportBlock(decision: LoginRiskDecision.Block) {
        GlobalScope.launchSafely {
            // Fire-and-forget: the block is logged with its issue id and cause, and the caller
            // does not wait for the upload.
            remoteBossLogSuspend(decision.issueId, decision.cause)
        }
    }

    // Pulse and license info are fetched in parallel; failures are kept as errors instead of thrown.
    private suspend fun fetchPulseAndPrincipal(context: Context): LoginRiskFetchResult = coroutineScope {
        val pulseDeferred = async {
            runCatching { remoteBossClientPulseSuspend() }
        }
        val principalDeferred = async {
            runCatching { checkUpdateLicenseInfo(context) }
        }

        val pulseResult = pulseDeferred.await()
        val principalResult = principalDeferred.await()
        // The license query gives a pair of values: the first is the API URL the principal came
        // from, and the second is the principal.
        val principalQueryResult = principalResult.getOrNull()

        LoginRiskFetchResult(
            pulse = pulseResult.getOrNull(),
            pulseError = pulseResult.exceptionOrNull(),
            principal = principalQueryResult?.second,
            principalApiUrl = principalQueryResult?.first,
            principalError = principalResult.exceptionOrNull()
        )
    }

    private suspend fun evaluate(
        context: Context,
        pulse: ClientPulseInfo?,
        principal: QueryAdvancedEnvInfo?,
        principalApiUrl: String?,
        principalError: Throwable?,
        source: LoginRiskSource
    ): LoginRiskDecision {
        // License HTTP errors are looked at first. If one maps to a country, host or client IP
        // block, that block wins. Any other classified error is only logged, and evaluation
        // continues.
        val httpResult = classifyLicenseHttpException(principalError)
        if (httpResult != null) {
            toLoginRiskBlock(httpResult, pulse)?.let {
                return it
            }
            reportLicenseResult(httpResult)
        }

        // Without a principal, only the pulse's country and LAN host/IP rules apply. With a
        // principal, the LAN rules are not evaluated; checkLicenseRules runs instead.
        if (principal == null) {
            evaluateCountry(pulse, null, source)?.let { return it }
            evaluatePulseHostAndClientIp(context, pulse)?.let { return it }
            return LoginRiskDecision.Allow("allowed")
        }
        evaluatePrincipalRules(context, pulse, principal, principalApiUrl, source)?.let { return it }
        return LoginRiskDecision.Allow("allowed")
    }

    private suspend fun evaluatePrincipalRules(
        context: Context,
        pulse: ClientPulseInfo?,
        principal: QueryAdvancedEnvInfo,
        principalApiUrl: String?,
        source: LoginRiskSource
    ): LoginRiskDecision.Block? {
        // The pulse country code wins over the principal's client IP country. Example: pulse "US"
        // and principal "CN" gives "US"; a blank pulse code gives "CN".
        val country = firstNotEmpty(pulse?.countryCode, principal.clientIpCountry)
        evaluateCountry(pulse, principal, source)?.let { return it }

        val legalityResult = checkLicenseRules(
            context,
            (principalApiUrl ?: UrlConstantManager.getInstance().verifyW6sApiUrl())!!,
            principal,
            country
        )
        // Non-legal results that toLoginRiskBlock cannot map, such as types other than country,
        // host or client IP, give null, which the caller treats as allowed.
        return legalityResult.takeUnless { it is CheckLicenseLegalityResult.Legal }?.let {
            toLoginRiskBlock(it, pulse)
        }
    }

    private fun evaluateCountry(
        pulse: ClientPulseInfo?,
        principal: QueryAdvancedEnvInfo?,
        source: LoginRiskSource
    ): LoginRiskDecision.Block? {
        val country = LoginRiskCountryPolicy.selectCountry(
            pulse?.countryCode,
            principal?.clientIpCountry
        )
        // Rule sets are built from both sources when present; the pulse lists are made non-null
        // with orEmpty. LoginRiskCountryPolicy.selectRules picks which set to use.
        val ruleSet = LoginRiskCountryPolicy.selectRules(
            principal?.let {
                LoginRiskCountryRuleSet(
                    it.allowCountries,
                    it.denyCountries
                )
            },
            pulse?.let {
                LoginRiskCountryRuleSet(
                    it.allowCountries.orEmpty(),
                    it.denyCountries.orEmpty()
                )
            }
        )
        return when (LoginRiskCountryPolicy.evaluate(ruleSet, country)) {
            LoginRiskCountryDecision.ALLOW -> null
            // The principal's domain name goes in the second position, where toLoginRiskBlock
            // passes an issue id. The cause text is given twice, followed by a detail string
            // naming the source and country.
            LoginRiskCountryDecision.DENY_LIST_HIT -> LoginRiskDecision.Block(
                LoginRiskBlockType.COUNTRY,
                principal?.domainName,
                overseasIpCause(pulse),
                overseasIpCause(pulse),
                "denyCountries hit source=$source country=$country"
            )
            LoginRiskCountryDecision.ALLOW_LIST_MISS -> LoginRiskDecision.Block(
                LoginRiskBlockType.COUNTRY,
                principal?.domainName,
                overseasIpCause(pulse),
                overseasIpCause(pulse),
                "allowCountries miss source=$source country=$country"
            )
        }
    }

    private fun currentIps(context: Context, pulse: ClientPulseInfo?): List<String> {
        val candidates = listOf(
            pulse?.ip,
            NetworkStatusUtil.getIpAddressPriorPublicNetwork(),
            NetworkStatusUtil.getLocalIpAddress(true),
            CommonShareInfo.getClientIp(context)
        )
        return candidates
            .filterNotNull()
            .filter { it.isNotNullAndEmpty() }
            .map { it.trim() }
            .distinct()
    }

    private fun recordPendingLoginHistoryIfNeeded(context: Context, pulse: ClientPulseInfo) {
        val pending = pendingLoginSample ?: return
        val now = TimeUtil.getCurrentTimeInMillis()
        // An expired sample is dropped without a record, so late runtime checks do not attribute a
        // login to the wrong session.
        if (now - pending.createTime > LOGIN_WINDOW) {
            pendingLoginSample = null
            return
        }

        val currentUserName = LoginUserInfo.getInstance().getLoginUserUserName(context)
        // A blank or mismatched user name leaves the sample in place, so a later check within the
        // window can still consume it.
        if (currentUserName.isNullOrBlank() || !pending.matches(currentUserName)) return

        pendingLoginSample = null
        val record = LiteLoginRiskRecord(
            username = currentUserName,
            ip = pulse.ip.orEmpty(),
            country = pulse.country.orEmpty(),
            countryCode = pulse.countryCode.orEmpty(),
            province = pulse.province.orEmpty(),
            city = pulse.city.orEmpty(),
            district = pulse.district.orEmpty(),
            region = regionName(pulse),
            time = now
        )
        // Stored records older than a day are removed, the new one is appended, and only the
        // newest 100 are kept. This list is saved and used by both reports below.
        val records = (LiteCommonShareInfo.getLoginRiskRecords(context)
            .filter { now - it.time <= DAY_WINDOW } + record)
            .takeLast(MAX_LOGIN_RISK_RECORD_SIZE)
        LiteCommonShareInfo.updateLoginRiskRecords(context, records)

        reportSameIpAccountsIfNeeded(context, records, record, now)
        reportSameDeviceAccountsIfNeeded(context, records, now)
    }

    private fun recordRuntimeRegionAndReportIfNeeded(context: Context, pulse: ClientPulseInfo) {
        val now = TimeUtil.getCurrentTimeInMillis()
        val region = LiteLoginRiskRegionRecord(
            country = pulse.country.orEmpty(),
            countryCode = pulse.countryCode.orEmpty(),
            region = regionName(pulse),
            time = now
        )
        // Only records with a non-blank region whose country code, or country name if the code is
        // empty, counts as domestic are stored.
        if (region.region.isBlank() || !isDomesticCountry(firstNotEmpty(region.countryCode, region.country))) return

        val regions = (LiteCommonShareInfo.getLoginRiskRegionRecords(context)
            .filter { now - it.time <= DAY_WINDOW } + region)
            .takeLast(MAX_REGION_RECORD_SIZE)
        LiteCommonShareInfo.updateLoginRiskRegionRecords(context, regions)

        reportDomesticRegionChangedIfNeeded(context, regions, now)
    }

    private fun reportSameIpAccountsIfNeeded(
        context: Context,
        records: List<LiteLoginRiskRecord>,
        current: LiteLoginRiskRecord,
        now: Long
    ) {
        // A record without an IP never triggers this report.
        if (current.ip.isBlank()) return
        val accountList = records
            .filter { it.ip == current.ip && now - it.time <= SAME_IP_REPORT_WINDOW }
            .map { it.username }
            .distinct()
        if (accountList.size < 3) return

        // Names are sorted before hashing, so the same set of accounts gives the same key in any
        // login order. shouldReport then limits it to one report per window.
        val key = "same_ip_${current.ip}_${accountList.sorted().joinToString("_").hashCode()}"
        if (!shouldReport(context, key, SAME_IP_REPORT_WINDOW)) return
        reportAnomaly("同一IP3小时内登录3个账号+${accountList.joinToString(",")}")
    }

    private fun reportSameDeviceAccountsIfNeeded(
        context: Context,
        records: List<LiteLoginRiskRecord>,
        now: Long
    ) {
        // The records are already trimmed to one day on save; this filter also uses the current
        // time. Three distinct user names on this device trigger the report.
        val accountList = records
            .filter { now - it.time <= DAY_WINDOW }
            .map { it.username }
            .distinct()
        if (accountList.size < 3) return

        val key = "same_device_${accountList.sorted().joinToString("_").hashCode()}"
        if (!shouldReport(context, key, DAY_WINDOW)) return
        reportAnomaly("同一设备1天内登录3个账号+${accountList.joinToString(",")}")
    }

    private fun reportDomesticRegionChangedIfNeeded(
        context: Context,
        regions: List<LiteLoginRiskRegionRecord>,
        now: Long
    ) {
        val regionList = regions
            .filter { now - it.time <= DAY_WINDOW }
            .filter { isDomesticCountry(firstNotEmpty(it.countryCode, it.country)) }
            .map { it.region }
            .filter { it.isNotBlank() }
            .distinct()
        // Four or more distinct non-blank domestic regions within a day are needed. Example:
        // Beijing, Guangdong/Shenzhen, Shanghai and Zhejiang/Hangzhou trigger the report.
        if (regionList.size < 4) return

        val key = "domestic_region_${regionList.sorted().joinToString("_").hashCode()}"
        if (!shouldReport(context, key, DAY_WINDOW)) return
        reportAnomaly("同一设备国内IP地址24小时内有变化4个跨省/市地区+${regionList.joinToString(",")}")
    }

    private fun reportAnomaly(cause: String) {
        GlobalScope.launchSafely {
            // Anomalies are logged without an issue id.
            remoteBossLogSuspend(null, cause)
        }
    }

    private fun reportLicenseResult(result: CheckLicenseLegalityResult) {
        GlobalScope.launchSafely {
            // The issue id comes from the nested result, and the reason is sent as the log cause.
            remoteBossLogSuspend(result.result.issueId, result.reason)
        }
    }

    private fun toLoginRiskBlock(
        result: CheckLicenseLegalityResult,
        pulse: ClientPulseInfo?
    ): LoginRiskDecision.Block? = when (result) {
        is CheckLicenseLegalityResult.IllegalCountry -> LoginRiskDecision.Block(
            LoginRiskBlockType.COUNTRY,
            result.result.issueId,
            overseasIpCause(pulse).takeIf { pulse?.ip.isNotNullAndEmpty() } ?: result.reason,
            overseasIpCause(pulse).takeIf { pulse?.ip.isNotNullAndEmpty() } ?: result.reason
        )

        is CheckLicenseLegalityResult.IllegalHost -> LoginRiskDecision.Block(
            type = LoginRiskBlockType.HOST,
            cause = result.reason,
            issueId = result.result.issueId
        )

        is CheckLicenseLegalityResult.IllegalClientIp -> LoginRiskDecision.Block(
            type = LoginRiskBlockType.CLIENT_IP,
            cause = result.reason,
            issueId = result.result.issueId
        )

        else -> null
    }

    private fun overseasIpCause(pulse: ClientPulseInfo?): String =
        "因境外ip登录被强制退出+${pulse?.ip.orEmpty()}"

    private fun shouldReport(context: Context, key: String, interval: Long): Boolean {
        val now = TimeUtil.getCurrentTimeInMillis()
        val lastReport = LiteCommonShareInfo.getLoginRiskReportTime(context, key)
        // A stored time of 0 or less means never reported. Example: interval 10,800,000, last
        // report at 5,000,000 and now 9,000,000 gives a gap of 4,000,000, so the report is
        // suppressed.
        if (lastReport > 0 && now - lastReport < interval) return false
        // The time is saved before the upload starts, so a failed upload still suppresses repeats
        // for the whole interval.
        LiteCommonShareInfo.updateLoginRiskReportTime(context, key, now)
        return true
    }

    // The login pulse cache can be used once and only while it is still fresh.
    private fun takeValidLoginPulseCache(): LoginPulseCache? {
        val cache = loginPulseCache ?: return null
        // A stale cache is cleared as well, so a missed window falls back to a normal fetched
        // check.
        if (TimeUtil.getCurrentTimeInMillis() - cache.createTime > RUNTIME_CHECK_INTERVAL) {
            loginPulseCache = null
            return null
        }
        loginPulseCache = null
        return cache
    }

    private fun isDomesticCountry(country: String?): Boolean {
        val normalized = normalizeCountry(country)
        if (normalized.isEmpty()) return false
        // Any value containing the Chinese name matches; otherwise the lowercased, trimmed value
        // must equal one of these codes or names exactly.
        return normalized.contains("中国") || normalized in setOf(
            "cn",
            "chn",
            "china",
            "mainland china",
            "people's republic of china"
        )
    }

    private fun normalizeCountry(country: String?): String =
        country.orEmpty().trim().lowercase()

    private fun firstNotEmpty(vararg values: String?): String =
        values.firstOrNull { it.isNotNullAndEmpty() }?.trim().orEmpty()

    private fun regionName(pulse: ClientPulseInfo): String {
        val province = pulse.province.orEmpty().trim()
        val city = pulse.city.orEmpty().trim()
        return when {
            // Example: province "Beijing" and city "Beijing" gives "Beijing"; "Guangdong" and
            // "Shenzhen" gives "Guangdong/Shenzhen"; an empty province gives the city alone, which
            // may be "".
            province.isNotEmpty() && city.isNotEmpty() && province == city -> province
            province.isNotEmpty() && city.isNotEmpty() -> "$province/$city"
            province.isNotEmpty() -> province
            else -> city
        }
    }
}
