/*
 * Matches routes with host "discussion" and action "create", ignoring case; a null never matches.
 */
package com.selnotro.atwork.modules.route.action

object DiscussionCreateRouteMapping {
    fun matches(host: String?, action: String?): Boolean {
        return host.equals("discussion", true) && action.equals("create", true)
    }
}
