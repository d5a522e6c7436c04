/*
 * Request body for sending a test SMS. recipient and type must be supplied, while phone_nation,
 * bits, frozen_seconds and survival_seconds default to "86", 6, 30 and 300, and those defaults are
 * sent unless the caller overrides them. All fields are private and have no getters, so only
 * reflection-based serialization reads them.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/**短信配置测试请求
 */
class OrganizationSmsTestRequest(
    @SerializedName("recipient")
    private val recipient: String,
    @SerializedName("type")
    private val type: String,
    @SerializedName("phone_nation")
    private val phoneNation: String = "86",
    @SerializedName("bits")
    private val bits: Int = 6,
    @SerializedName("frozen_seconds")
    private val frozenSeconds: Int = 30,
    @SerializedName("survival_seconds")
    private val survivalSeconds: Int = 300
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationSmsTestRequest) return false

        // Equality needs all six fields to match, including the default-valued ones.
        if (recipient != other.recipient) return false
        if (type != other.type) return false
        if (phoneNation != other.phoneNation) return false
        if (bits != other.bits) return false
        if (frozenSeconds != other.frozenSeconds) return false
        if (survivalSeconds != other.survivalSeconds) return false

        return true
    }

    /**
     * Strings and ints are all non-null, so each field is hashed directly, with the total
     * multiplied by 31 before each one is added.
     */
    override fun hashCode(): Int {
        var result = recipient.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + phoneNation.hashCode()
        result = 31 * result + bits.hashCode()
        result = 31 * result + frozenSeconds.hashCode()
        result = 31 * result + survivalSeconds.hashCode()
        return result
    }

    /**
     * Prints all six fields, including those left at their defaults.
     */
    override fun toString(): String {
        return "OrganizationSmsTestRequest(recipient=$recipient, type=$type, phoneNation=$phoneNation, bits=$bits, frozenSeconds=$frozenSeconds, survivalSeconds=$survivalSeconds)"
    }
}
