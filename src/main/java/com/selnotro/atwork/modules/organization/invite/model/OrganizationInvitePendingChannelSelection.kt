/*
 * Pairs a row id with an invite account type as one comparable value.
 */
package com.selnotro.atwork.modules.organization.invite.model

data class OrganizationInvitePendingChannelSelection(
    val rowId: Long,
    val type: OrganizationInviteAccountType,
)
