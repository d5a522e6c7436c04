/*
 * Allow and deny country lists for the login risk policy.
 */
package com.selnotro.atwork.modules.lite.model

internal data class LoginRiskCountryRuleSet(
    val allowCountries: List<String>,
    val denyCountries: List<String>
)
