package com.selnotro.atwork.modules.biometricAuthentication.model

/** Changing a bound value first verifies the current one; binding a new one follows. */
enum class BindCredentialStep {
    VERIFY_CURRENT,
    BIND_NEW,
}
