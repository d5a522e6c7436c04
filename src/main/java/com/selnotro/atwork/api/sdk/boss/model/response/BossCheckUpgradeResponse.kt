package com.selnotro.atwork.api.sdk.boss.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class BossCheckUpgradeResponse(
    @SerializedName("result") val result: BossCheckUpgradeResult? = null
) : BasicResponseJSON()

/** The newest client build for this domain, where to get it and the alert to show. */
data class BossCheckUpgradeResult(
    @SerializedName("client_build_no") val clientBuildNo: String = "0",
    @SerializedName("download_url") val downloadUrl: String? = null,
    @SerializedName("i18n_client_alert") val i18nClientAlert: String? = null,
)
