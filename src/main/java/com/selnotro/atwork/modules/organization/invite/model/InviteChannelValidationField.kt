package com.selnotro.atwork.modules.organization.invite.model

/** The channel form field a validation error points at. */
enum class InviteChannelValidationField {
    SMTP_HOST, SMTP_PORT, EMAIL_ACCOUNT, EMAIL_PASSWORD, EMAIL_ALIAS,
    SMS_PROVIDER, SMS_GATEWAY, SMS_APP_ID, SMS_APP_KEY, SMS_ENTERPRISE_CODE, SMS_SENDER, SMS_SIGN,
    SMS_TEMPLATE, SMS_VARS, SMS_FREE_TYPE, SMS_RECIPIENT
}
