package com.selnotro.atwork.modules.login.model

/** The channel a login goes through: account password, or a code by SMS or email. */
enum class ModularLoginChannel {
    ACCOUNT,
    PHONE,
    EMAIL,
}
