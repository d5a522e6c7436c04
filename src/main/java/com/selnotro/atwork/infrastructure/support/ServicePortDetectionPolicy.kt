/*
 * Result of ServicePortDetectionConfig.resolve: which service ports to probe.
 */
package com.selnotro.atwork.infrastructure.support

data class ServicePortDetectionPolicy(
    val documentPortEnabled: Boolean,
    val meetingPortEnabled: Boolean
)
