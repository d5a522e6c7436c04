/*
 * Immutable state for the organization invite channel setup screen, holding editable email and SMS
 * forms next to private snapshots of their saved values. Each action returns a new copy instead of
 * changing this one. Unsaved changes are found by comparing the normalized save requests of each
 * form and its snapshot. A mode switch away from a form with unsaved changes is held in
 * pendingSwitchMode until it is either cancelled or confirmed with discardCurrentChangesAndSwitch.
 */
package com.selnotro.atwork.modules.organization.invite.model

data class OrganizationInviteChannelConfigViewState(
    val orgCode: String = "",
    val selectedMode: InviteChannelMode = InviteChannelMode.EMAIL,
    val screenState: InviteChannelScreenState = InviteChannelScreenState.LOADING,
    val emailConfigured: Boolean = false,
    val smsConfigured: Boolean = false,
    val email: OrganizationInviteEmailFormState = OrganizationInviteEmailFormState(),
    val sms: OrganizationInviteSmsConfigState = OrganizationInviteSmsConfigState(),
    private val savedEmail: OrganizationInviteEmailFormState = OrganizationInviteEmailFormState(),
    private val savedSms: OrganizationInviteSmsConfigState = OrganizationInviteSmsConfigState(),
    val saving: Boolean = false,
    val testingSms: InviteSmsFormType? = null,
    val pendingSmsTestSuccessRecipient: String? = null,
    val emailPanelExpanded: Boolean = true,
    val smsPanelExpanded: Boolean = true,
    val pendingSwitchMode: InviteChannelMode? = null,
    val pendingError: Throwable? = null
) {
    /**
     * The forms are compared as normalized requests, so whitespace-only edits such as " smtp.host"
     * versus "smtp.host" do not make the form dirty. For email, a blank port also equals the
     * encryption's default port.
     */
    val emailDirty: Boolean
        get() = email.normalizedRequest() != savedEmail.normalizedRequest()

    val smsDirty: Boolean
        get() = sms.normalizedRequest() != savedSms.normalizedRequest()

    fun isCurrentModeDirty(): Boolean =
        if (selectedMode == InviteChannelMode.EMAIL) emailDirty else smsDirty

    /**
     * If the mode being left has unsaved changes, the target is only recorded and selectedMode
     * stays the same. Switching directly clears any stale pending target.
     */
    fun requestModeSwitch(target: InviteChannelMode): OrganizationInviteChannelConfigViewState = when {
        target == selectedMode -> this
        isCurrentModeDirty() -> copy(pendingSwitchMode = target)
        else -> copy(selectedMode = target, pendingSwitchMode = null)
    }

    fun togglePanel(mode: InviteChannelMode): OrganizationInviteChannelConfigViewState = when (mode) {
        InviteChannelMode.EMAIL -> copy(emailPanelExpanded = !emailPanelExpanded)
        InviteChannelMode.SMS -> copy(smsPanelExpanded = !smsPanelExpanded)
    }

    fun cancelPendingSwitch(): OrganizationInviteChannelConfigViewState = copy(pendingSwitchMode = null)

    /**
     * With nothing pending this returns the state unchanged. Only the mode being left is reset to
     * its saved snapshot, so unsaved edits in the other mode survive the switch.
     */
    fun discardCurrentChangesAndSwitch(): OrganizationInviteChannelConfigViewState {
        val nextMode = pendingSwitchMode ?: return this
        return if (selectedMode == InviteChannelMode.EMAIL) {
            copy(selectedMode = nextMode, email = savedEmail, pendingSwitchMode = null)
        } else {
            copy(selectedMode = nextMode, sms = savedSms, pendingSwitchMode = null)
        }
    }

    companion object
}
