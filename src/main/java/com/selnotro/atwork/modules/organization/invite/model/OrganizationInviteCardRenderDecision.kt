package com.selnotro.atwork.modules.organization.invite.model

/** What the chat list does with the invite card: show it, hide it, or let its dismiss animation finish. */
enum class OrganizationInviteCardRenderDecision {
    SHOW,
    HIDE,
    KEEP_DISMISS_ANIMATION,
}
