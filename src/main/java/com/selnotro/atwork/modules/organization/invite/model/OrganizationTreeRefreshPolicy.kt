/*
 * Decides how a tree screen reacts to a matching refresh event. Selection mode ignores it, normal
 * browsing reloads at once, and any other mode marks it pending. A pending refresh is consumed
 * only once normal browsing resumes outside selection mode.
 */
package com.selnotro.atwork.modules.organization.invite.model

internal object OrganizationTreeRefreshPolicy {
    fun onMatchingRefreshEvent(
        isSelectionMode: Boolean,
        isNormalBrowsingMode: Boolean,
    ): OrganizationTreeRefreshDecision = when {
        isSelectionMode -> OrganizationTreeRefreshDecision.IGNORE
        isNormalBrowsingMode -> OrganizationTreeRefreshDecision.RELOAD_NOW
        else -> OrganizationTreeRefreshDecision.MARK_PENDING
    }

    fun shouldConsumePendingRefresh(
        hasPendingRefresh: Boolean,
        isSelectionMode: Boolean,
        isNormalBrowsingMode: Boolean,
    ): Boolean = hasPendingRefresh && !isSelectionMode && isNormalBrowsingMode
}
