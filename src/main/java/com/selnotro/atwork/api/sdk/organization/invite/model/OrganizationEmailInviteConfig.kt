/*
 * Holds the mail account, password, optional alias and optional SMTP server settings used for
 * email invites. hasSettings is false only when account, password, alias and SMTP host are all
 * blank or missing. For example, a default instance gives false, while one with only an SMTP host
 * set gives true.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/**邮件邀请配置
 */
class OrganizationEmailInviteConfig(
    @SerializedName("account")
    val account: String = "",
    @SerializedName("password")
    val password: String = "",
    @SerializedName("account_alias")
    val accountAlias: String? = null,
    @SerializedName("smtp")
    val smtp: OrganizationEmailSmtpConfig? = null
) {

    /** 是否已配置 */
    fun hasSettings(): Boolean =
        !(account.isBlank() && password.isBlank() && accountAlias.isNullOrBlank() && smtp?.host.isNullOrBlank())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationEmailInviteConfig) return false

        // account and password are non-null, so they are compared directly.
        if (account != other.account) return false
        if (password != other.password) return false
        if (accountAlias != other.accountAlias) return false
        // The nested SMTP config is compared by value through OrganizationEmailSmtpConfig.equals.
        if (smtp != other.smtp) return false

        return true
    }

    /**
     * account and password are hashed without null checks because they can never be null; the
     * nullable alias and smtp count as 0 when absent.
     */
    override fun hashCode(): Int {
        var result = account.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + (accountAlias?.hashCode() ?: 0)
        result = 31 * result + (smtp?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrganizationEmailInviteConfig(account=$account, password=$password, accountAlias=$accountAlias, smtp=$smtp)"
    }
}
