package com.selnotro.atwork.modules.lite.model

/** The country rule's verdict: allowed, on the deny list, or missing from the allow list. */
enum class LoginRiskCountryDecision {
    ALLOW,
    DENY_LIST_HIT,
    ALLOW_LIST_MISS,
}
