package com.selnotro.atwork.modules.organization.invite.model

/** The invite link section: hidden, loading, or showing a link. */
sealed class OrganizationInviteShareState {
    object Hidden : OrganizationInviteShareState()
    object Loading : OrganizationInviteShareState()
    data class Available(val url: String) : OrganizationInviteShareState()
}
