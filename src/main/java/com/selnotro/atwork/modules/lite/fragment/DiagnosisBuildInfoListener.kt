/*
 * Receives the build info result for one diagnosis round and continues that round by calling
 * startDiagnosis. Responses for a round that is no longer active are dropped. On success buildInfo
 * is stored first; on failure diagnosis starts with whatever buildInfo the fragment already holds.
 */
package com.selnotro.atwork.modules.lite.fragment

import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason

internal class DiagnosisBuildInfoListener(
    private val fragment: LiteBindServiceDiagnosticsFragment,
    private val round: Long
) : BaseNetWorkListener<BuildInfoResult>() {
    override fun onSuccess(result: BuildInfoResult) {
        if (!fragment.isDiagnosisRoundActive(round)) {
            return
        }
        fragment.buildInfo = result
        fragment.startDiagnosis(round)
    }

    override fun networkFail(reason: NetWorkFailReason) {
        if (!fragment.isDiagnosisRoundActive(round)) {
            return
        }
        fragment.startDiagnosis(round)
    }
}
