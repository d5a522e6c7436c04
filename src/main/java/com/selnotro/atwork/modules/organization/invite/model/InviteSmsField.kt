package com.selnotro.atwork.modules.organization.invite.model

/** The fields of an SMS channel form. */
enum class InviteSmsField { GATEWAY_ADDRESS, APP_ID, APP_KEY, ENTERPRISE_CODE, SENDER, SIGN, TEMPLATE, VARS, FREE_TYPE }
