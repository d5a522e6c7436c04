package com.selnotro.atwork.infrastructure.model.location

/** The device's last known place, as the location service reported it. */
data class LocationDataInfo(
    val country: String? = null,
    val province: String? = null,
    val city: String? = null,
)
