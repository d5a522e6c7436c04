/*
 * Identifies a cache entry by domain id, organization code and username, compared by value.
 */
package com.selnotro.atwork.modules.organization.invite.model

internal data class OrganizationInviteCacheKey(
    val domainId: String,
    val orgCode: String,
    val username: String
)
