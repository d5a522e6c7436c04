package com.selnotro.atwork.modules.biometricAuthentication.model

/** What is bound: the user's phone number or email address. */
enum class BindCredentialType {
    PHONE,
    EMAIL,
}
