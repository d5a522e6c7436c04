/*
 * Data model for one administrator record that Gson fills from the JSON keys named in each
 * SerializedName. Only identifier, userId and username can be read from outside; the other six
 * fields are private and are used only by equals, hashCode and toString. Those three methods all
 * cover the same nine fields in the same order.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/**
 * 描述：管理员信息
 */
class OrganizationAdminInfo(
    @SerializedName("id")
    val identifier: String? = null,
    @SerializedName("domain_id")
    private val domainId: String? = null,
    @SerializedName("code")
    private val code: String? = null,
    @SerializedName("org_id")
    private val orgId: String? = null,
    @SerializedName("type")
    private val type: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    @SerializedName("username")
    val username: String? = null,
    @SerializedName("name")
    private val name: String? = null,
    @SerializedName("avatar")
    private val avatar: String? = null
) {

    /**
     * Equality is by value across all nine fields, private ones included, so two records with the
     * same id but a different name are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationAdminInfo) return false

        // A null field matches only another null, and never an empty string.
        if (identifier != other.identifier) return false
        if (domainId != other.domainId) return false
        if (code != other.code) return false
        if (orgId != other.orgId) return false
        if (type != other.type) return false
        if (userId != other.userId) return false
        if (username != other.username) return false
        if (name != other.name) return false
        if (avatar != other.avatar) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field counts as 0. The running total is multiplied by 31 before each next
        // field is added, in the same order that equals checks them, so equal objects always get
        // equal hashes.
        var result = identifier?.hashCode() ?: 0
        result = 31 * result + (domainId?.hashCode() ?: 0)
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (orgId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (username?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, private ones included; a null field shows as "null".
     */
    override fun toString(): String {
        return "OrganizationAdminInfo(identifier=$identifier, domainId=$domainId, code=$code, orgId=$orgId, type=$type, userId=$userId, username=$username, name=$name, avatar=$avatar)"
    }
}
