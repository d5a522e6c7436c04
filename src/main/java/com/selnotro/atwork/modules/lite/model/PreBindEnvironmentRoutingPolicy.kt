/*
 * Decides whether diagnostics should open, based on the client flag and the parsed capabilities.
 */
package com.selnotro.atwork.modules.lite.model

object PreBindEnvironmentRoutingPolicy {

    fun shouldOpenDiagnostics(
        isSeClient: Boolean,
        capabilities: PreBindEnvironmentCapabilities,
    ): Boolean {
        if (!isSeClient) {
            return false
        }

        // Null counts as enabled, so only an explicit false blocks.
        return capabilities.secretV2ApiEnabled != false
    }
}
