/*
 * Holds a record of a domain, its country, client IP and host allow and deny lists, a LAN flag, a
 * user quota and issue and expiry times, filled by Gson from snake_case JSON keys. Setters are
 * private, so values arrive only through deserialization and are read-only afterwards. equals,
 * hashCode and toString all read the same fifteen fields, so two instances are equal exactly when
 * every field matches.
 */
package com.selnotro.atwork.infrastructure.model.lite

import com.google.gson.annotations.SerializedName

class QueryAdvancedEnvInfo {

    /**
     * Gson writes fields by reflection, so the private setters do not block it from filling these
     * properties.
     */
    @SerializedName("domain_id")
    lateinit var domainId: String
        private set

    @SerializedName("issue_id")
    lateinit var domainName: String
        private set

    /**
     * issueTo has no public getter, yet it still takes part in equals, hashCode and toString.
     */
    @SerializedName("issue_to")
    private lateinit var issueTo: String

    @SerializedName("allow_countries")
    lateinit var allowCountries: List<String>
        private set

    @SerializedName("deny_countries")
    lateinit var denyCountries: List<String>
        private set

    @SerializedName("allow_client_ips")
    lateinit var allowClientIps: List<String>
        private set

    @SerializedName("deny_client_ips")
    lateinit var denyClientIps: List<String>
        private set

    @SerializedName("allow_hosts")
    lateinit var allowHosts: List<String>
        private set

    /**
     * lan stays false when the key is missing from the JSON, while the nullable fields below stay
     * null.
     */
    @SerializedName("lan")
    var lan: Boolean = false
        private set

    @SerializedName("client_ip_country")
    var clientIpCountry: String? = null
        private set

    @SerializedName("server_client_ip_country")
    private var serverClientIpCountry: String? = null

    @SerializedName("user_quota")
    var userQuota: Int? = null
        private set

    @SerializedName("issue_time")
    var issueTime: Long? = null
        private set

    @SerializedName("issue_days")
    var issueDays: Int? = null
        private set

    @SerializedName("expired_time")
    var expiredTime: Long? = null
        private set

    /**
     * Lists are compared element by element in order, so the same entries in a different order
     * make the objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QueryAdvancedEnvInfo) return false

        if (domainId != other.domainId) return false
        if (issueTo != other.issueTo) return false
        if (domainName != other.domainName) return false
        if (lan != other.lan) return false
        if (denyClientIps != other.denyClientIps) return false
        if (allowClientIps != other.allowClientIps) return false
        if (allowHosts != other.allowHosts) return false
        if (allowCountries != other.allowCountries) return false
        if (denyCountries != other.denyCountries) return false
        if (clientIpCountry != other.clientIpCountry) return false
        if (serverClientIpCountry != other.serverClientIpCountry) return false
        if (userQuota != other.userQuota) return false
        if (issueTime != other.issueTime) return false
        if (issueDays != other.issueDays) return false
        if (expiredTime != other.expiredTime) return false

        return true
    }

    /**
     * hashCode mixes the same fields that equals compares, so equal objects get equal hashes, and
     * each step multiplies the running value by 31 before adding the next field.
     */
    override fun hashCode(): Int {
        // Every lateinit field must have been set by then, because reading an unset one throws
        // UninitializedPropertyAccessException, and equals and toString depend on this too.
        var result = domainId.hashCode()
        result = 31 * result + issueTo.hashCode()
        result = 31 * result + domainName.hashCode()
        result = 31 * result + lan.hashCode()
        result = 31 * result + denyClientIps.hashCode()
        result = 31 * result + allowClientIps.hashCode()
        result = 31 * result + allowHosts.hashCode()
        result = 31 * result + allowCountries.hashCode()
        result = 31 * result + denyCountries.hashCode()
        result = 31 * result + (clientIpCountry?.hashCode() ?: 0)
        result = 31 * result + (serverClientIpCountry?.hashCode() ?: 0)
        // A nullable Int adds its own value or 0, so a userQuota of 5 adds 5 and null adds 0, and
        // equals still tells null and 0 apart.
        result = 31 * result + (userQuota ?: 0)
        result = 31 * result + (issueTime?.hashCode() ?: 0)
        result = 31 * result + (issueDays ?: 0)
        result = 31 * result + (expiredTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QueryAdvancedEnvInfo(domainId=$domainId, issueTo=$issueTo, domainName=$domainName, lan=$lan, denyClientIps=$denyClientIps, allowClientIps=$allowClientIps, allowHosts=$allowHosts, allowCountries=$allowCountries, denyCountries=$denyCountries, clientIpCountry=$clientIpCountry, serverClientIpCountry=$serverClientIpCountry, userQuota=$userQuota, issueTime=$issueTime, issueDays=$issueDays, expiredTime=$expiredTime)"
    }

}
