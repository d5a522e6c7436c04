/*
 * Holds the SMTP email invite form as raw text fields and converts it both ways with the API
 * models. normalizedRequest builds the trimmed save request that the view state also uses to
 * detect unsaved changes. firstMissingField reports validation errors. The companion from fills
 * the form from a loaded config and infers the encryption choice.
 */
package com.selnotro.atwork.modules.organization.invite.model

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailInviteConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationEmailSmtpConfig
import com.selnotro.atwork.api.sdk.organization.invite.model.SaveOrganizationEmailInviteConfigRequest

data class OrganizationInviteEmailFormState(
    val host: String = "",
    val port: String = "465",
    val encryption: InviteSmtpEncryption = InviteSmtpEncryption.SSL_TLS,
    val account: String = "",
    val password: String = "",
    val accountAlias: String = ""
) {
    /**
     * Every text field is trimmed. A port that is blank after trimming falls back to the chosen
     * encryption's defaultPort, and ssl comes from the encryption.
     */
    fun normalizedRequest(): SaveOrganizationEmailInviteConfigRequest = SaveOrganizationEmailInviteConfigRequest(
        account = account.trim(),
        password = password.trim(),
        accountAlias = accountAlias.trim(),
        smtp = OrganizationEmailSmtpConfig(
            host = host.trim(),
            port = port.trim().ifBlank { encryption.defaultPort },
            ssl = encryption.ssl
        )
    )

    /**
     * Fields are checked in a fixed order and only the first blank one is returned, so fixing it
     * can reveal the next. Whitespace-only values count as blank.
     */
    fun firstMissingField(): InviteChannelValidationField? = when {
        host.isBlank() -> InviteChannelValidationField.SMTP_HOST
        port.isBlank() -> InviteChannelValidationField.SMTP_PORT
        account.isBlank() -> InviteChannelValidationField.EMAIL_ACCOUNT
        password.isBlank() -> InviteChannelValidationField.EMAIL_PASSWORD
        accountAlias.isBlank() -> InviteChannelValidationField.EMAIL_ALIAS
        else -> null
    }

    companion object {
        /**
         * A null config yields the defaults, which are port "465" and SSL_TLS. A missing or blank
         * saved port also becomes "465".
         */
        fun from(config: OrganizationEmailInviteConfig?): OrganizationInviteEmailFormState {
            if (config == null) {
                return OrganizationInviteEmailFormState()
            }
            val smtp = config.smtp
            val port = smtp?.port.orEmpty().ifBlank { "465" }
            // ssl true always means SSL_TLS, whatever the port. Otherwise port "587" means
            // STARTTLS, and anything else means NONE, so ssl false with port "465" maps to NONE.
            val encryption = when {
                smtp?.ssl == true -> InviteSmtpEncryption.SSL_TLS
                port == "587" -> InviteSmtpEncryption.STARTTLS
                else -> InviteSmtpEncryption.NONE
            }
            return OrganizationInviteEmailFormState(
                host = smtp?.host.orEmpty(),
                port = port,
                encryption = encryption,
                account = config.account.orEmpty(),
                password = config.password.orEmpty(),
                accountAlias = config.accountAlias.orEmpty()
            )
        }
    }
}
