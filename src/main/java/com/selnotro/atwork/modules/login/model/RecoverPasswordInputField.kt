package com.selnotro.atwork.modules.login.model

/** The inputs of the password recovery screen. */
enum class RecoverPasswordInputField {
    PRINCIPAL,
    CODE,
    PASSWORD,
    CONFIRM_PASSWORD,
}
