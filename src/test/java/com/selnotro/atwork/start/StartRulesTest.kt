/*
 * Checks, one rule per test, what the start and its configuration depend on: the licence check,
 * device settings tied to the login token, strict typing of the Sentry section, expression and
 * server-version evaluation, and licence network ranges. Tests that reach the network call
 * StubServers.startAll first, and the others call the functions directly. Suspending checks run
 * inside runBlocking, so each assertion sees a finished result.
 */
package com.selnotro.atwork.start

import com.selnotro.atwork.api.sdk.boss.remoteBossVerifyDomainSuspend
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksSentry
import com.selnotro.atwork.infrastructure.manager.evalExpression
import com.selnotro.atwork.infrastructure.support.BackendModularizationState
import com.selnotro.atwork.infrastructure.support.ModularizationConfig
import com.selnotro.atwork.modules.lite.manager.checkUpdateLicenseInfo
import com.selnotro.atwork.modules.lite.manager.classifyLicenseHttpException
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult
import com.selnotro.atwork.modules.lite.util.isInNetworkRangeSuspend
import com.selnotro.stub.ApiStub
import com.selnotro.stub.StubServers
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rules the start and its configuration rest on. */
@RunWith(RobolectricTestRunner::class)
class StartRulesTest {

    @Test
    fun licenceCheckStaysInForce() = runBlocking {
        StubServers.startAll()
        assertEquals(false, remoteBossVerifyDomainSuspend().validity)
        val refused = runCatching { checkUpdateLicenseInfo(RuntimeEnvironment.getApplication()) }.exceptionOrNull()
        assertTrue(classifyLicenseHttpException(refused) is CheckLicenseLegalityResult.IllegalVariant)
    }

    @Test
    fun deviceSettingsGoToTheServerForTheLoggedInUserOnly() {
        StubServers.startAll()
        val app = RuntimeEnvironment.getApplication()
        // The session is keyed by the token that the next line stores for u9, and it carries the
        // config's device id and domain.
        StubServers.api().sessions["tk-9"] = ApiStub.Session("u9", AtworkConfig.getDeviceId(), AtworkConfig.DOMAIN_ID)
        LoginUserInfo.getInstance().updateLoginUser(app, "u9", "bob", "tk-9")
        val answer = JSONObject(ApplicationHelper.modifyDeviceSettingsSync(app).result)
        assertEquals(0, answer.getInt("status"))
        // The server echoes back the language it was sent, which must be the default locale's
        // language tag.
        assertEquals(Locale.getDefault().toLanguageTag(), answer.getJSONObject("result").getString("language"))

        // The same user with a token that has no session must get a non-zero status.
        LoginUserInfo.getInstance().updateLoginUser(app, "u9", "bob", "stale")
        assertTrue(JSONObject(ApplicationHelper.modifyDeviceSettingsSync(app).result).getInt("status") != 0)
    }

    @Test
    fun sentrySectionIsTypedStrictly() {
        assertNull(BeeWorksSentry.createInstance(null))
        val loose = BeeWorksSentry.createInstance(JSONObject("""{"enabled":"true","dsn":" d ","tracesSampleRate":1.5}"""))!!
        assertFalse(loose.enabled)
        assertEquals("d", loose.dsn)
        assertEquals(0.2, loose.tracesSampleRate, 0.0)
        assertEquals(1.0, BeeWorksSentry.createInstance(JSONObject("""{"tracesSampleRate":1}"""))!!.tracesSampleRate, 0.0)
    }

    @Test
    fun domainSwitchesAndServerVersionsAreEvaluated() {
        assertTrue(evalExpression("7004 >= 7000 && (true || false)"))
        assertFalse(evalExpression("7004 < 7000"))
        assertFalse(evalExpression("!true"))
        // An incomplete expression yields false rather than throwing.
        assertFalse(evalExpression("7004 >="))
        val config = ModularizationConfig()
        // "10.2.1-beta" resolves to MODULAR and "9.9" to LEGACY. A blank version counts as LEGACY,
        // while an unparsable one such as "v10" is UNKNOWN.
        assertEquals(BackendModularizationState.MODULAR, config.resolveBackendState("10.2.1-beta"))
        assertEquals(BackendModularizationState.LEGACY, config.resolveBackendState("9.9"))
        assertEquals(BackendModularizationState.LEGACY, config.resolveBackendState(" "))
        assertEquals(BackendModularizationState.UNKNOWN, config.resolveBackendState("v10"))
    }

    @Test
    fun licenceNetworkRangesMatchHostsAndIps() = runBlocking {
        assertTrue(isInNetworkRangeSuspend("10.1.2.3", "10.0.0.0/8"))
        assertFalse(isInNetworkRangeSuspend("11.1.2.3", "10.0.0.0/8", "192.168.1.1"))
        // The host is taken out of the URL, without scheme, port or path, and then matched against
        // the wildcard.
        assertTrue(isInNetworkRangeSuspend("https://im.example.org:8443/v1/", "*.example.org"))
        // A host that only contains the suffix, without ending in it, does not match.
        assertFalse(isInNetworkRangeSuspend("https://example.org.evil/", "*.example.org"))
    }
}
