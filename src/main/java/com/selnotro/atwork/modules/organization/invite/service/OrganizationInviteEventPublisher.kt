package com.selnotro.atwork.modules.organization.invite.service

/** Tells the rest of the app that an organization's invite permission or tree has changed. */
interface OrganizationInviteEventPublisher {
    fun dispatchPreflightUpdated(orgCode: String)
    fun dispatchTreeShouldRefresh(orgCode: String)
}
