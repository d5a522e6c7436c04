/*
 * Carries the flags and cached permission that OrganizationInviteEntryPolicy reads; every field
 * except the modularization flag defaults to false or null, so a default context shows no invite
 * entry.
 */
package com.selnotro.atwork.modules.organization.invite.model

data class OrganizationInviteEntryContext(
    val isBackendModularizationEnabled: Boolean,
    val isStandardSession: Boolean = false,
    val isPreflightRefreshing: Boolean = false,
    val isCardDismissed: Boolean = false,
    val isCardDismissing: Boolean = false,
    val isNormalOrganizationTree: Boolean = false,
    val isSearchOrSelectionMode: Boolean = false,
    val permission: CachedOrganizationInvitePermission? = null,
)
