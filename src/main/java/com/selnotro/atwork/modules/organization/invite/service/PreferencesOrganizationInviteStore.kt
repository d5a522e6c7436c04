/*
 * Persists the invite preflight permission per domain, org and user, and the invite card dismissal
 * flag per domain and user. Both are kept in one preferences file named organization_invite and
 * accessed through PreferencesUtils.
 */
package com.selnotro.atwork.modules.organization.invite.service

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCacheKey
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteCardDismissKey

internal class PreferencesOrganizationInviteStore(
    private val context: Context,
) : OrganizationInviteStore {

    override fun readPermission(key: OrganizationInviteCacheKey): CachedOrganizationInvitePermission? {
        return PreferencesUtils.getObject(
            context,
            PREFERENCES_NAME,
            permissionKey(key),
            CachedOrganizationInvitePermission::class.java,
        )
    }

    override fun writePermission(
        key: OrganizationInviteCacheKey,
        permission: CachedOrganizationInvitePermission,
    ) {
        PreferencesUtils.putObject(context, PREFERENCES_NAME, permissionKey(key), permission)
    }

    override fun isCardDismissed(key: OrganizationInviteCardDismissKey): Boolean {
        // Returns false when the key was never written, so the card counts as not dismissed until
        // dismissCard stores true.
        return PreferencesUtils.getBoolean(context, PREFERENCES_NAME, cardDismissKey(key), false)
    }

    override fun dismissCard(key: OrganizationInviteCardDismissKey) {
        PreferencesUtils.putBoolean(context, PREFERENCES_NAME, cardDismissKey(key), true)
    }

    private fun permissionKey(key: OrganizationInviteCacheKey): String {
        // For domainId d1, orgCode o1 and username u1 this yields preflight:d1:o1:u1, so each
        // user's permission is cached separately per organization.
        return "preflight:${key.domainId}:${key.orgCode}:${key.username}"
    }

    private fun cardDismissKey(key: OrganizationInviteCardDismissKey): String {
        // This key has no orgCode, so dismissing the card once hides it for that user in every
        // organization of the domain.
        return "card-dismissed:${key.domainId}:${key.username}"
    }

    private companion object {
        const val PREFERENCES_NAME = "organization_invite"
    }
}
