package com.selnotro.atwork.infrastructure.model.setting.remote.domain

/** How strong a domain wants passwords to be; it picks the rule hint the user sees. */
enum class PasswordStrength {
    WEAK,
    MIDDLE,
    STRONG,
}
