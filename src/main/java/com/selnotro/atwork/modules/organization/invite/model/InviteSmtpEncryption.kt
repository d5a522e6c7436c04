package com.selnotro.atwork.modules.organization.invite.model

/** SMTP transport security, with the port each one usually takes and whether it is sent as ssl. */
enum class InviteSmtpEncryption(val defaultPort: String, val ssl: Boolean) {
    SSL_TLS("465", true),
    STARTTLS("587", false),
    NONE("25", false)
}
