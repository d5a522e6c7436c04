package com.velbevan.workplus.api.login.spi

/** A step of the login chain: interrupted stops the login there. */
data class LoginChainResult(val interrupted: Boolean)
