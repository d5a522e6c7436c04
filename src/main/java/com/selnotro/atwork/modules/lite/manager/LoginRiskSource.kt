package com.selnotro.atwork.modules.lite.manager

/** When a login risk check runs: before the login, or while the user is logged in. */
enum class LoginRiskSource {
    BEFORE_LOGIN,
    RUNTIME,
}
