package com.selnotro.atwork.modules.lite.model

/** Whether the server's settings could be read before binding (AVAILABLE) or not (UNKNOWN). */
enum class PreBindEnvironmentFetchState {
    UNKNOWN,
    AVAILABLE,
}
