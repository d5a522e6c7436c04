/*
 * Describes how one invite request is sent and whether its response gets decrypted.
 */
package com.selnotro.atwork.api.sdk.organization.invite

internal data class OrganizationInviteRequestPlan(
        val method: OrganizationInviteHttpMethod,
        val encrypted: Boolean,
        val decryptResponse: Boolean
)
