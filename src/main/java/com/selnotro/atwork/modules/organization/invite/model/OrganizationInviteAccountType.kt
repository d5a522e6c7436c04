package com.selnotro.atwork.modules.organization.invite.model

/** How an invited account is given: by phone, by email, or as a custom username. */
enum class OrganizationInviteAccountType { PHONE, EMAIL, CUSTOM }
