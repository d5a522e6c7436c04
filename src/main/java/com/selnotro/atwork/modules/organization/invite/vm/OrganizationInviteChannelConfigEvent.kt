/*
 * A sealed set of four one-off events for configuring invite channels: a save, a notice that the
 * SMS settings must be saved before testing, a prompt to run an SMS test for a given form type,
 * and a validation failure naming the field and, optionally, the SMS form type.
 */
package com.selnotro.atwork.modules.organization.invite.vm

import com.selnotro.atwork.modules.organization.invite.model.InviteChannelValidationField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsFormType

sealed interface OrganizationInviteChannelConfigEvent {
    object Saved : OrganizationInviteChannelConfigEvent
    object SmsMustBeSavedBeforeTest : OrganizationInviteChannelConfigEvent
    data class PromptSmsTest(val formType: InviteSmsFormType) : OrganizationInviteChannelConfigEvent
    data class ValidationFailed(
        val field: InviteChannelValidationField,
        val smsFormType: InviteSmsFormType? = null
    ) : OrganizationInviteChannelConfigEvent
}
