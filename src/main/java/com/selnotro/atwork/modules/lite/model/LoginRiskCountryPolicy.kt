/*
 * Decides whether a login may proceed based on country: picks the country from two sources,
 * chooses one rule set, then checks the deny list before the allow list, comparing trimmed
 * lowercase values.
 */
package com.selnotro.atwork.modules.lite.model

import java.util.Locale

internal object LoginRiskCountryPolicy {

    fun selectCountry(pulseCountryCode: String?, principalClientIpCountry: String?): String {
        // The first non-null, non-empty source wins before trimming, so ("  ", "CN") yields "".
        return listOf(pulseCountryCode, principalClientIpCountry)
            .firstOrNull { !it.isNullOrEmpty() }
            ?.trim()
            .orEmpty()
    }

    fun selectRules(
        principalRules: LoginRiskCountryRuleSet?,
        pulseRules: LoginRiskCountryRuleSet?
    ): LoginRiskCountryRuleSet {
        return when {
            // Principal rules replace pulse rules entirely; the two lists are never merged.
            principalRules != null -> principalRules
            pulseRules != null -> pulseRules
            else -> LoginRiskCountryRuleSet(emptyList(), emptyList())
        }
    }

    fun evaluate(rules: LoginRiskCountryRuleSet, country: String?): LoginRiskCountryDecision {
        val normalizedCountry = normalizeCountry(country)
        // An unknown country skips all rules.
        if (normalizedCountry.isEmpty()) {
            return LoginRiskCountryDecision.ALLOW
        }

        // Checked first, so a country on both lists is denied.
        if (rules.denyCountries.any { normalizeCountry(it) == normalizedCountry }) {
            return LoginRiskCountryDecision.DENY_LIST_HIT
        }

        // An empty allow list admits every country not denied.
        if (rules.allowCountries.isEmpty()) {
            return LoginRiskCountryDecision.ALLOW
        }

        return if (rules.allowCountries.any { normalizeCountry(it) == normalizedCountry }) {
            LoginRiskCountryDecision.ALLOW
        } else {
            LoginRiskCountryDecision.ALLOW_LIST_MISS
        }
    }

    private fun normalizeCountry(country: String?): String {
        // For example, " CN " becomes "cn".
        return country?.trim()?.lowercase(Locale.ROOT).orEmpty()
    }
}
