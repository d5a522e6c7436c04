/*
 * Exception carrying a numeric business status from an organization invite call, with one status
 * flagged as a permission denial.
 */
package com.selnotro.atwork.api.sdk.organization.invite

class OrganizationInviteApiException(
        val businessStatus: Int,
        message: String?
) : RuntimeException(message) {

    val isPermissionDenied: Boolean
        get() = businessStatus == STATUS_ORGANIZATION_ADMIN_NOT_FOUND

    private companion object {
        const val STATUS_ORGANIZATION_ADMIN_NOT_FOUND = 208521
    }
}
