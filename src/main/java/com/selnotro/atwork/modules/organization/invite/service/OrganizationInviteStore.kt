/*
 * Internal storage contract with two separate parts: cached invite permissions looked up by
 * OrganizationInviteCacheKey, and a dismissed flag for the invite card per
 * OrganizationInviteCardDismissKey. readPermission may return null.
 */
package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCacheKey
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCardDismissKey

/** Where the invite permissions per organization and the invite card's dismissal are kept. */
internal interface OrganizationInviteStore {
    fun readPermission(key: OrganizationInviteCacheKey): CachedOrganizationInvitePermission?
    fun writePermission(key: OrganizationInviteCacheKey, permission: CachedOrganizationInvitePermission)
    /**
     * dismissCard sets the flag that isCardDismissed reads, and the interface offers no way to
     * clear it again.
     */
    fun isCardDismissed(key: OrganizationInviteCardDismissKey): Boolean
    fun dismissCard(key: OrganizationInviteCardDismissKey)
}
