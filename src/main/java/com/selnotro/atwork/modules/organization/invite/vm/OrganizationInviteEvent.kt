package com.selnotro.atwork.modules.organization.invite.vm

/** One-off things the invite screen does: copy a text, or scroll back to the top. */
sealed class OrganizationInviteEvent {
    object ScrollToTop : OrganizationInviteEvent()
    data class Copy(val content: String) : OrganizationInviteEvent()
}
