package com.selnotro.atwork.modules.organization.invite.service

import android.content.Context

import com.selnotro.atwork.modules.organization.event.OrganizationEventDispatcher

/**
 * Forwards each invite event to OrganizationEventDispatcher using the context given at
 * construction; orgCode is passed through unchanged.
 */
internal class AndroidOrganizationInviteEventPublisher(
    private val context: Context,
) : OrganizationInviteEventPublisher {
    override fun dispatchPreflightUpdated(orgCode: String) {
        OrganizationEventDispatcher.dispatchOrganizationInvitePreflightUpdatedEvent(context, orgCode)
    }

    override fun dispatchTreeShouldRefresh(orgCode: String) {
        OrganizationEventDispatcher.dispatchOrganizationTreeShouldRefreshEvent(context, orgCode)
    }
}
