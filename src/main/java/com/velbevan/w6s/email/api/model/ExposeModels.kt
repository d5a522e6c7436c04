package com.velbevan.w6s.email.api.model

/** A mail account: its address, the password it signs in with, and its IMAP (incoming) and SMTP (outgoing) servers. */
data class ExposeAccount(
    val email: String,
    val password: String,
    val imapHost: String,
    val imapPort: Int,
    val smtpHost: String,
    val smtpPort: Int
)

/** A mail as the lists show it. */
data class ExposeEmailMessage(
    val uid: Long,
    val from: String,
    val to: String,
    val subject: String,
    val text: String,
    val sentAt: Long
)

/** The switches the mail SDK is configured with, in the order the app gives them. */
class ExposeK9EmailConfig(vararg val switches: Any?)
