package com.selnotro.atwork.modules.lite.model

import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult

/** The server's clock from its build info; null when there is no build info or it gave no time. */
fun validServerTimestampOrNull(buildInfo: BuildInfoResult?): Long? =
    buildInfo?.timestamp?.takeIf { it > 0 }

/** Whether the build info says anything about the IM server (its session endpoint check). */
fun hasImDiagnosticsData(buildInfo: BuildInfoResult?): Boolean = buildInfo?.checkEndpoint != null

/** Whether the build info says anything about the media server (its media check). */
fun hasMediaDiagnosticsData(buildInfo: BuildInfoResult?): Boolean = buildInfo?.checkMedia != null
