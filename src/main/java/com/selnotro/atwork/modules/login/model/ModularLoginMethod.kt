package com.selnotro.atwork.modules.login.model

/** How a saved login record logged in. */
enum class ModularLoginMethod {
    ACCOUNT,
    PHONE,
    EMAIL,
}
