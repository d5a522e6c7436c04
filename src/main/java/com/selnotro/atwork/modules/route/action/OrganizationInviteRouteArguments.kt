/*
 * Holds the invite route's query values and decides whether the route is an invite action and
 * which organization code it should use.
 */
package com.selnotro.atwork.modules.route.action

import kotlin.sequences.sequenceOf

data class OrganizationInviteRouteArguments(
    private val action: String?,
    private val orgCode: String?,
    private val legacyOrgCode: String?
) {
    companion object

    fun isInviteMemberAction(): Boolean {
        return OrganizationInviteRouteMapping.matchesAction(action)
    }

    /**
     * Returns the first code that is not blank after trimming, tried in the order orgCode,
     * legacyOrgCode, currentOrgCode; for example (" ", "B1", "C") gives "B1", and all blank or
     * null gives an empty string.
     */
    fun resolveOrgCode(currentOrgCode: String?): String {
        return sequenceOf(orgCode, legacyOrgCode, currentOrgCode)
            .map { it.orEmpty().trim() }
            .firstOrNull { it.isNotEmpty() }
            .orEmpty()
    }
}
