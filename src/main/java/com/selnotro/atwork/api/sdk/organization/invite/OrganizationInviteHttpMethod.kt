package com.selnotro.atwork.api.sdk.organization.invite

/** The HTTP method an OrganizationInviteRequestPlan sends with. */
enum class OrganizationInviteHttpMethod { GET, POST }
