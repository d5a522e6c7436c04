package com.selnotro.atwork.infrastructure.support

/** A backend service that a modular (10.0.0+) server installs on its own; its domain env switch. */
enum class ModularBackendService(val environmentKey: String) {
    SMART_TABLE("SMART_TABLE_ENABLED"),
    ONLY_OFFICE("ONLY_OFFICE_ENABLED"),
    WORKPLUS_MEET("WORKPLUS_MEET_ENABLED"),
}
