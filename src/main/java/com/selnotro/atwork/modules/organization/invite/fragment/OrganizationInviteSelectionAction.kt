package com.selnotro.atwork.modules.organization.invite.fragment

/** Which choice an options dialog of the invite screens is asked for; its result goes back by this name. */
enum class OrganizationInviteSelectionAction {
    ACCOUNT_TYPE,
    SMTP_ENCRYPTION,
    SMS_PROVIDER_CHECK_IN,
    SMS_PROVIDER_CHECK_OUT,
    SMS_VARS_CHECK_IN,
    SMS_VARS_CHECK_OUT,
    SMS_FREE_TYPE_CHECK_IN,
    SMS_FREE_TYPE_CHECK_OUT
}
