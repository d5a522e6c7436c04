package com.selnotro.atwork.modules.organization.invite.model

/**
 * Pairs the canInvite and onlySelf flags as one cached permission value.
 */
data class CachedOrganizationInvitePermission(
    val canInvite: Boolean,
    val onlySelf: Boolean
)
