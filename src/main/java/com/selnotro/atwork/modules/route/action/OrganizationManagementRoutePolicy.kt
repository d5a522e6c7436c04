package com.selnotro.atwork.modules.route.action

/**
 * Allows organization management only when the user is logged in, backend modularization is on,
 * the code is not blank, and permission is granted.
 */
object OrganizationManagementRoutePolicy {
    fun canManage(
        isLoggedIn: Boolean,
        isBackendModularizationEnabled: Boolean,
        orgCode: String?,
        hasPermission: Boolean
    ): Boolean {
        // An organization code made only of whitespace is rejected, just like null.
        return isLoggedIn &&
            isBackendModularizationEnabled &&
            !orgCode.isNullOrBlank() &&
            hasPermission
    }
}
