/*
 * Prepares one diagnosis round: it may reload capabilities, then either starts diagnosis directly
 * or requests build info, and the listener for that request starts it.
 */
package com.selnotro.atwork.modules.lite.fragment

import com.selnotro.atwork.modules.auth.service.buildInfo
import com.selnotro.atwork.modules.lite.manager.PreBindEnvironmentCapabilitiesLoader
import com.w6s.ctxApp

internal class DiagnosisBuildInfoLoader(
    private val refreshCapabilities: Boolean,
    private val fragment: LiteBindServiceDiagnosticsFragment,
    private val round: Long
) {
    suspend fun load() {
        if (refreshCapabilities) {
            fragment.capabilities = PreBindEnvironmentCapabilitiesLoader.load(ctxApp, fragment.liteBindConfig)
        }
        // Checked after the suspending capabilities load, so a round that ended in the meantime
        // does nothing more.
        if (!fragment.isDiagnosisRoundActive(round)) {
            return
        }
        val secretV2ApiEnabled = fragment.capabilities.secretV2ApiEnabled
        // With no known secretV2ApiEnabled value, the build info request is skipped and diagnosis
        // starts with the existing buildInfo.
        if (secretV2ApiEnabled == null) {
            fragment.startDiagnosis(round)
            return
        }
        buildInfo(ctxApp, fragment.liteBindConfig.apiUrl, fragment.liteBindConfig.domainId, secretV2ApiEnabled, DiagnosisBuildInfoListener(fragment, round))
    }
}
