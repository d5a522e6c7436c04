/*
 * Bundles a domain id, username, access token and login status into one value.
 */
package com.selnotro.atwork.modules.organization.invite.model

data class OrganizationInviteIdentity(
    val domainId: String,
    val username: String,
    val accessToken: String,
    val isLoggedIn: Boolean,
)
