package com.selnotro.atwork.infrastructure.model.setting.remote.domain

/** How a domain uses a feature: off, offered to users, or required of them. */
enum class CommonUsingSetting {
    DISABLED,
    ENABLED,
    FORCE,
}
