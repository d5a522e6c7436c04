/*
 * Bundles two fetch outcomes side by side: pulse info or its error, and principal info or its
 * error, with principalApiUrl.
 */
package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.infrastructure.model.lite.ClientPulseInfo
import com.selnotro.atwork.infrastructure.model.lite.QueryAdvancedEnvInfo

internal data class LoginRiskFetchResult(
    val pulse: ClientPulseInfo?,
    val pulseError: Throwable?,
    val principalApiUrl: String?,
    val principal: QueryAdvancedEnvInfo?,
    val principalError: Throwable?
)
