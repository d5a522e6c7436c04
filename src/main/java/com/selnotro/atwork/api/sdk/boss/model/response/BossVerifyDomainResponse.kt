package com.selnotro.atwork.api.sdk.boss.model.response

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

class BossVerifyDomainResponse(
    @SerializedName("result") val result: BossVerifyDomainResult? = null
) : BasicResponseJSON()

/**
 * The BOSS verdict on this domain's licence: validity (false: the licence does not allow the
 * app), dangerous (an upgrade is due), the agreement refresh and the alert text to show.
 */
data class BossVerifyDomainResult(
    @SerializedName("validity") val validity: Boolean? = null,
    @SerializedName("dangerous") val dangerous: Boolean? = null,
    @SerializedName("agreement_enabled") val agreementEnabled: Boolean? = null,
    @SerializedName("agreement_refresh_timestamp") val agreementRefreshTimestamp: Long? = null,
    @SerializedName("domain_name") val domainName: String? = null,
    /** The alert for an invalid licence; "{domain}" stands for the domain's name. */
    @SerializedName("alert") val alert: String? = null,
) {
    fun getDisplayAlert(domain: String): String? = alert?.takeIf { it.isNotBlank() }?.replace("{domain}", domain)
}
