package com.selnotro.atwork.modules.organization.invite.model

/** The fields of the email channel form. */
enum class InviteEmailField { HOST, PORT, ACCOUNT, PASSWORD, ACCOUNT_ALIAS }
