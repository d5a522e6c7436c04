package com.selnotro.atwork.modules.biometricAuthentication.model

/** Where binding was started: the account security settings, or a second-factor check that needs a phone. */
enum class BindCredentialSource {
    ACCOUNT_SECURITY,
    MFA_REQUIRED,
}
