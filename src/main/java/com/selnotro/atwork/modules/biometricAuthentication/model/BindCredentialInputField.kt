package com.selnotro.atwork.modules.biometricAuthentication.model

/** The inputs of the bind screen. */
enum class BindCredentialInputField {
    PRINCIPAL,
    CODE,
}
