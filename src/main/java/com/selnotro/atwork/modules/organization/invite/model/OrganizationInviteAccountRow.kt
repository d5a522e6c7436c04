package com.selnotro.atwork.modules.organization.invite.model

/**
 * One account entry keyed by id, defaulting to an empty CUSTOM value.
 */
data class OrganizationInviteAccountRow(
    val id: Long,
    val value: String = "",
    val type: OrganizationInviteAccountType = OrganizationInviteAccountType.CUSTOM
)
