/*
 * Models the result of a login risk check as either an allow carrying a reason or a block; a block
 * can be turned into the matching CheckLicenseLegalityResult for its type.
 */
package com.selnotro.atwork.modules.lite.manager

import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityInfo
import com.selnotro.atwork.modules.lite.model.CheckLicenseLegalityResult

sealed class LoginRiskDecision {
    data class Allow(
        private val reason: String
    ) : LoginRiskDecision()

    data class Block(
        val type: LoginRiskBlockType,
        val issueId: String? = null,
        val cause: String,
        private val displayReason: String? = null,
        private val detail: String? = null
    ) : LoginRiskDecision() {
        fun toCheckLicenseLegalityResult(): CheckLicenseLegalityResult {
            val checkLicenseLegalityInfo = CheckLicenseLegalityInfo(issueId)
            // displayReason wins when set, so a block with cause "x" and no displayReason shows
            // "x", while one with displayReason "y" shows "y".
            val displayCause = displayReason ?: cause
            // This when has no else branch, so every LoginRiskBlockType value needs its own case
            // here.
            return when (type) {
                LoginRiskBlockType.COUNTRY -> CheckLicenseLegalityResult.IllegalCountry(checkLicenseLegalityInfo, displayCause)
                LoginRiskBlockType.HOST -> CheckLicenseLegalityResult.IllegalHost(checkLicenseLegalityInfo, displayCause)
                LoginRiskBlockType.CLIENT_IP -> CheckLicenseLegalityResult.IllegalClientIp(checkLicenseLegalityInfo, displayCause)
            }
        }
    }
}
