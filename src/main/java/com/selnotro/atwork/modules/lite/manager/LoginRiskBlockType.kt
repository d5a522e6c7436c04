package com.selnotro.atwork.modules.lite.manager

/** Which rule blocked a login: the country, the API host or the client IP. */
enum class LoginRiskBlockType {
    COUNTRY,
    HOST,
    CLIENT_IP,
}
