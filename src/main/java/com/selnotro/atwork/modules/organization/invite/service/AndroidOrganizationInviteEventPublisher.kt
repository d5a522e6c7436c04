/*
 * Forwards invite-related notifications for an organization code to the shared organization event
 * dispatch functions, using the Android context given at construction.
 */
package com.selnotro.atwork.modules.organization.invite.service

import android.content.Context

import com.selnotro.atwork.modules.organization.event.dispatchOrganizationInvitePreflightUpdatedEvent
import com.selnotro.atwork.modules.organization.event.dispatchOrganizationTreeShouldRefreshEvent

/**
 * Each override passes its organization code and the stored context straight through.
 */
internal class AndroidOrganizationInviteEventPublisher(
    private val context: Context,
) : OrganizationInviteEventPublisher {
    override fun dispatchPreflightUpdated(orgCode: String) {
        dispatchOrganizationInvitePreflightUpdatedEvent(context, orgCode)
    }

    override fun dispatchTreeShouldRefresh(orgCode: String) {
        dispatchOrganizationTreeShouldRefreshEvent(context, orgCode)
    }
}
