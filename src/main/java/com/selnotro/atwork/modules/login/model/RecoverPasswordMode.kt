package com.selnotro.atwork.modules.login.model

/** Password recovery by a code to the phone or to the email address. */
enum class RecoverPasswordMode {
    PHONE,
    EMAIL,
}
