package com.selnotro.atwork.modules.lite.model

/** The licence issue a check result refers to (reported to BOSS with it). */
data class CheckLicenseLegalityInfo(val issueId: String?)
