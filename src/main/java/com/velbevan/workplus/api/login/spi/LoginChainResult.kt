package com.velbevan.workplus.api.login.spi

/** A step of the login chain: interrupted stops the login there; interruptionReason names the step that did. */
data class LoginChainResult(val interrupted: Boolean, val interruptionReason: String? = null)
