/*
 * Key pairing domain id and username, compared by data-class value equality.
 */
package com.selnotro.atwork.modules.organization.invite.model

internal data class OrganizationInviteCardDismissKey(
    val domainId: String,
    val username: String
)
