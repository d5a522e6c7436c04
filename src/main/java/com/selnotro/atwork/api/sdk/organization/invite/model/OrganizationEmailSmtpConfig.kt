/*
 * Holds the SMTP host, port and SSL flag for email invites, with defaults of blank, blank and
 * false. Equality by value lets OrganizationEmailInviteConfig compare its nested smtp.
 */
package com.selnotro.atwork.api.sdk.organization.invite.model

import com.google.gson.annotations.SerializedName

/**邮件服务器配置
 */
class OrganizationEmailSmtpConfig(@SerializedName("host") val host: String = "",
                                  @SerializedName("port") val port: String = "",
                                  @SerializedName("ssl") val ssl: Boolean = false) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrganizationEmailSmtpConfig) return false

        // The port is a string, so "25" and "025" are unequal.
        if (host != other.host) return false
        if (port != other.port) return false
        if (ssl != other.ssl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = host.hashCode()
        result = 31 * result + port.hashCode()
        // The SSL flag hashes to one fixed constant for true and another for false.
        result = 31 * result + ssl.hashCode()
        return result
    }

    override fun toString(): String {
        return "OrganizationEmailSmtpConfig(host=$host, port=$port, ssl=$ssl)"
    }
}
