/*
 * Holds three optional lists of account identifiers (usernames, phones, emails) that Gson maps to
 * JSON keys of the same names, with equality and hashing by value.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/**
 * 描述：批量添加员工的请求数据
 */
class OrganizationBatchEmployeesAccounts(
    @SerializedName("usernames")
    val usernames: List<String>? = null,
    @SerializedName("phones")
    val phones: List<String>? = null,
    @SerializedName("emails")
    val emails: List<String>? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationBatchEmployeesAccounts) return false

        // List equality compares elements pairwise in order, so the same items in a different
        // order are unequal, and a null list is unequal to an empty one.
        if (usernames != other.usernames) return false
        if (phones != other.phones) return false
        if (emails != other.emails) return false

        return true
    }

    override fun hashCode(): Int {
        // When all three lists are null the hash is 0; each list that is present adds its own hash
        // after the running total is multiplied by 31.
        var result = usernames?.hashCode() ?: 0
        result = 31 * result + (phones?.hashCode() ?: 0)
        result = 31 * result + (emails?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrganizationBatchEmployeesAccounts(usernames=$usernames, phones=$phones, emails=$emails)"
    }
}
