/*
 * Case-insensitive checks for the organization invite route; matches also requires the host
 * "organization", and a null input never matches.
 */
package com.selnotro.atwork.modules.route.action

object OrganizationInviteRouteMapping {
    fun matches(host: String?, action: String?): Boolean {
        return host.equals("organization", true) && matchesAction(action)
    }

    fun matchesAction(action: String?): Boolean {
        return action.equals("inviteMember", true)
    }
}
