/*
 * Carries the URL, optional headers and optional target key that together define one build-info
 * request.
 */
package com.selnotro.atwork.api.sdk.auth.biometric

import com.selnotro.atwork.infrastructure.model.device.DeviceAuthKey

data class TargetBuildInfoRequestPlan(
    val url: String,
    val headerMap: Map<String, String>?,
    val deviceAuthKey: DeviceAuthKey?,
)
