/*
 * Decides which organization invite entries are visible from one OrganizationInviteEntryContext.
 * Most checks require the backend modularization flag and build on each other: the session card
 * extends the session menu, and the only-self actions extend the only-self empty state. Tree
 * checks go through isNormalOrganizationTree, which also hides entries during search or selection.
 * Only the legacy contact check takes raw flags and requires modularization to be off.
 */
package com.selnotro.atwork.modules.organization.invite.model

object OrganizationInviteEntryPolicy {

    fun shouldShowSessionMenu(context: OrganizationInviteEntryContext): Boolean {
        return context.isBackendModularizationEnabled &&
            context.isStandardSession &&
            context.permission?.canInvite == true
    }

    fun shouldShowSessionCard(context: OrganizationInviteEntryContext): Boolean {
        return shouldShowSessionMenu(context) &&
            !context.isPreflightRefreshing &&
            !context.isCardDismissed &&
            !context.isCardDismissing
    }

    /**
     * Dismissing is checked first because shouldShowSessionCard is false while dismissing, so the
     * card stays rendered for its animation instead of vanishing at once.
     */
    fun decideSessionCardRender(context: OrganizationInviteEntryContext): OrganizationInviteCardRenderDecision {
        return when {
            context.isCardDismissing -> OrganizationInviteCardRenderDecision.KEEP_DISMISS_ANIMATION
            shouldShowSessionCard(context) -> OrganizationInviteCardRenderDecision.SHOW
            else -> OrganizationInviteCardRenderDecision.HIDE
        }
    }

    fun shouldShowTreeInviteEntry(context: OrganizationInviteEntryContext): Boolean {
        // Passing canInvite == true proves permission is non-null, which lets the next line read
        // onlySelf directly; a null permission hides the entry.
        return isNormalOrganizationTree(context) &&
            context.permission?.canInvite == true &&
            !context.permission.onlySelf
    }

    fun shouldShowOrganizationManageEntry(
        context: OrganizationInviteEntryContext,
        isOrganizationAdmin: Boolean,
    ): Boolean {
        return context.isBackendModularizationEnabled &&
            context.isNormalOrganizationTree &&
            isOrganizationAdmin
    }

    fun shouldShowOnlySelfEmptyState(context: OrganizationInviteEntryContext): Boolean {
        return isNormalOrganizationTree(context) &&
            context.permission?.onlySelf == true
    }

    fun shouldShowOnlySelfActions(context: OrganizationInviteEntryContext): Boolean {
        return shouldShowOnlySelfEmptyState(context) &&
            context.permission?.canInvite == true
    }

    /**
     * Comparing onlySelf with false means a null permission never triggers a reload; for example,
     * previousOnlySelf true with a loaded permission whose onlySelf is now false returns true.
     */
    fun shouldReloadTreeAfterOnlySelf(previousOnlySelf: Boolean, context: OrganizationInviteEntryContext): Boolean {
        return previousOnlySelf &&
            isNormalOrganizationTree(context) &&
            context.permission?.onlySelf == false
    }

    /**
     * Search or selection mode counts as outside the normal tree, even when the tree flag is set.
     */
    private fun isNormalOrganizationTree(context: OrganizationInviteEntryContext): Boolean {
        return context.isBackendModularizationEnabled &&
            context.isNormalOrganizationTree &&
            !context.isSearchOrSelectionMode
    }

    /**
     * This is the inverse of the modular path and needs no cached permission.
     */
    fun shouldShowLegacyContactInvite(
        isBackendModularizationEnabled: Boolean,
        isBrowsingContacts: Boolean,
        isOrganizationAdmin: Boolean,
    ): Boolean {
        return !isBackendModularizationEnabled && isBrowsingContacts && isOrganizationAdmin
    }
}
