package com.selnotro.atwork.infrastructure.model.lite

import com.google.gson.annotations.SerializedName

/**
 * What the BOSS server sees of this client (its public IP and where that is) and the country,
 * host and client-IP rules that apply to it (host and IP rules only for a LAN deployment).
 */
data class ClientPulseInfo(
    @SerializedName("ip") val ip: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("country_code") val countryCode: String? = null,
    @SerializedName("province") val province: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("district") val district: String? = null,
    @SerializedName("lan") val lan: Boolean? = null,
    @SerializedName("allow_countries") val allowCountries: List<String>? = null,
    @SerializedName("deny_countries") val denyCountries: List<String>? = null,
    @SerializedName("allow_hosts") val allowHosts: List<String>? = null,
    @SerializedName("allow_client_ips") val allowClientIps: List<String>? = null,
    @SerializedName("deny_client_ips") val denyClientIps: List<String>? = null,
)
