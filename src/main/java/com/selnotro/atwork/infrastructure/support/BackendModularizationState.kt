package com.selnotro.atwork.infrastructure.support

/** MODULAR: server 10.0.0 or later; LEGACY: older or not reported; UNKNOWN: version unreadable. */
enum class BackendModularizationState {
    MODULAR,
    LEGACY,
    UNKNOWN,
}
