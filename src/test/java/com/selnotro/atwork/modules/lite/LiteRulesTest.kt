/*
 * Checks the lite flows' rule objects directly, with no screens. These are the port specs a
 * detection policy yields and how a closed port is reported. They include the pre-bind
 * capabilities parsed from domain-settings JSON and the routing choice built on them, plus the
 * login-risk country rules. Every case is a fixed input traced to its expected output.
 */
package com.selnotro.atwork.modules.lite

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings
import com.selnotro.atwork.infrastructure.support.ServicePortDetectionPolicy
import com.selnotro.atwork.modules.lite.model.AddEnterpriseFailType
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryDecision
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryPolicy
import com.selnotro.atwork.modules.lite.model.LoginRiskCountryRuleSet
import com.selnotro.atwork.modules.lite.model.PortCheckSpecs
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentCapabilities
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentFetchState
import com.selnotro.atwork.modules.lite.model.PreBindEnvironmentRoutingPolicy
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the lite jobs rest on: which ports are checked, where binding goes, the login-risk country rule. */
@RunWith(RobolectricTestRunner::class)
class LiteRulesTest {

    @Test
    fun portSpecsKeepTheBaseOrderAndAddDocumentThenMeeting() {
        val app = RuntimeEnvironment.getApplication()
        // With both policy flags off, only the five base ports are checked, in this order.
        assertEquals(listOf(8020, 8021, 9910, 9911, 9912), PortCheckSpecs.resolve(ServicePortDetectionPolicy(false, false)).map { it.port })
        val all = PortCheckSpecs.resolve(ServicePortDetectionPolicy(true, true))
        // With both flags on, 9921 and then 9920 follow the base five.
        assertEquals(listOf(8020, 8021, 9910, 9911, 9912, 9921, 9920), all.map { it.port })
        // The last spec, port 9920, reported as not reachable.
        val closed = all.last().toDiagnostics(app, false)
        assertEquals(AddEnterpriseFailType.PORT_MEETING_ERROR, closed.type)
        assertFalse(closed.normal)
        // The title formats the meeting-port string with the abnormal label.
        assertEquals(app.getString(R.string.diagnosis_meeting_port).format(app.getString(R.string.diagnosis_abnormal)), closed.title)
    }

    @Test
    fun onlyASeClientWhoseServerDoesNotRefuseSecretV2GoesToDiagnostics() {
        // Builds DomainSettings from JSON through Gson, with one env entry, secret_v2_api_enabled,
        // and a domain that can be chosen.
        fun settings(envValue: String, domain: String = "d1") = Gson().fromJson(
            """{"domain_id":"$domain","version":"9.1.0","envs":[{"key":"secret_v2_api_enabled","value":"$envValue"}]}""", DomainSettings::class.java)
        // The domain "D1" against "d1" and the value " 1 " with spaces still count as available
        // and true. So the domain comparison ignores case, and the value is trimmed.
        val on = PreBindEnvironmentCapabilities.from("D1", settings(" 1 "))
        val off = PreBindEnvironmentCapabilities.from("d1", settings("0"))
        val odd = PreBindEnvironmentCapabilities.from("d1", settings("yes"))
        assertEquals(PreBindEnvironmentFetchState.AVAILABLE, on.fetchState)
        assertEquals(true, on.secretV2ApiEnabled)
        // A value that is neither "1" nor "0" leaves the flag null rather than false.
        assertNull(odd.secretV2ApiEnabled)
        // Settings for another domain, "d2" asked against "d1", make the state UNKNOWN.
        assertEquals(PreBindEnvironmentFetchState.UNKNOWN, PreBindEnvironmentCapabilities.from("d2", settings("1")).fetchState)

        assertTrue(PreBindEnvironmentRoutingPolicy.shouldOpenDiagnostics(true, on))
        // An unknown capability still goes to diagnostics for a client with the first flag true.
        assertTrue(PreBindEnvironmentRoutingPolicy.shouldOpenDiagnostics(true, PreBindEnvironmentCapabilities.unknown()))
        // The only true-client case routed away is a server whose flag reads false; a false client
        // is never routed there.
        assertFalse(PreBindEnvironmentRoutingPolicy.shouldOpenDiagnostics(true, off))
        assertFalse(PreBindEnvironmentRoutingPolicy.shouldOpenDiagnostics(false, on))
    }

    @Test
    fun loginRiskCountryRuleDenyBeatsAllowAndThePulseCountryWins() {
        val rules = LoginRiskCountryRuleSet(allowCountries = listOf("CN", "hk"), denyCountries = listOf(" hk "))
        // " hk " in the deny list matches "HK", so deny wins over the same code in the allow list.
        // Codes are compared trimmed and ignoring case.
        assertEquals(LoginRiskCountryDecision.DENY_LIST_HIT, LoginRiskCountryPolicy.evaluate(rules, "HK"))
        assertEquals(LoginRiskCountryDecision.ALLOW, LoginRiskCountryPolicy.evaluate(rules, "cn"))
        // "US" is in neither list; because an allow list is present, it is a miss.
        assertEquals(LoginRiskCountryDecision.ALLOW_LIST_MISS, LoginRiskCountryPolicy.evaluate(rules, "US"))
        // With both lists empty, any country is allowed.
        assertEquals(LoginRiskCountryDecision.ALLOW, LoginRiskCountryPolicy.evaluate(LoginRiskCountryRuleSet(emptyList(), emptyList()), "US"))
        // A blank country is allowed even though the rules have lists.
        assertEquals(LoginRiskCountryDecision.ALLOW, LoginRiskCountryPolicy.evaluate(rules, " "))
        assertEquals("JP", LoginRiskCountryPolicy.selectCountry("JP", "CN"))
        // The first argument wins when it names a country; otherwise the second is used.
        assertEquals("CN", LoginRiskCountryPolicy.selectCountry("", "CN"))
        val principal = LoginRiskCountryRuleSet(emptyList(), listOf("US"))
        // The principal's rule set is chosen even though it has only a deny list.
        assertEquals(principal, LoginRiskCountryPolicy.selectRules(principal, rules))
    }
}
