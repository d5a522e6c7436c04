/*
 * Drives an organization invite screen by keeping one immutable view state in a StateFlow and
 * emitting one-shot copy and scroll events through a small buffered SharedFlow. All state changes
 * go through setState, which applies an atomic update. initialize must run first with a non-blank
 * org code. Rows are edited until submit validates them, marks the state as submitting and sends
 * the batch invite on the IO dispatcher. Choosing a phone or email row type uses the cached
 * channel availability, and when that is unknown, a generation-numbered refresh fetches it and
 * then resolves the pending choice.
 */
package com.selnotro.atwork.modules.organization.invite.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationBatchEmployeesAccounts
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteAccountType
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteBatchResult
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInvitePendingChannelSelection
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteShareState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteViewState
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class OrganizationInviteVM : ViewModel() {

    private val _viewState = MutableStateFlow(OrganizationInviteViewState())
    val viewState: StateFlow<OrganizationInviteViewState> = _viewState.asStateFlow()

    /**
     * With no replay, events emitted while nothing collects are lost, and the buffer of 8 only
     * covers slow collectors.
     */
    private val _events = MutableSharedFlow<OrganizationInviteEvent>(extraBufferCapacity = 8)
    val events: SharedFlow<OrganizationInviteEvent> = _events.asSharedFlow()

    /**
     * Set only after a non-blank org code is accepted, so an early call with a blank code does not
     * block a later valid one.
     */
    private var initialized = false
    /**
     * Starts at 1, so the first row added here gets id 1, and ids are never reused.
     */
    private var nextRowId = 1L
    /**
     * Each refresh takes the next value as its generation, and only the refresh whose generation
     * still matches the state may apply results.
     */
    private val channelRefreshSequence = AtomicLong()
    /**
     * Holds the newest refresh coroutine so that a new refresh or a submit can cancel it.
     */
    private var channelRefreshJob: Job? = null

    fun initialize(orgCode: String, organizationName: String = "") {
        if (initialized || orgCode.isBlank()) return
        initialized = true

        // The regexes are applied in the same transform as the org code, so no state ever has the
        // code without its validation rules.
        val domainSettings = DomainSettingsManager.getInstance()
        setState {
            it.copy(orgCode = orgCode, organizationName = organizationName)
                .updateValidationRules(
                    phoneRegex = domainSettings.invitePhoneRegex,
                    emailRegex = domainSettings.inviteEmailRegex
                )
        }
        // Runs in the background, and a failure hides the share option rather than reporting an
        // error.
        loadShareUrl(orgCode)
    }

    fun onRowChanged(rowId: Long, value: String) {
        // Edits are ignored while submitting; the check sits inside the transform so it sees the
        // latest state.
        setState { state ->
            if (state.submitting) {
                state
            } else {
                state.updateRow(rowId, value)
            }
        }
    }

    fun onRowTypeSelected(rowId: Long, type: OrganizationInviteAccountType) {
        // The channel flags come from this snapshot, while submitting is checked again inside each
        // later transform.
        val currentState = _viewState.value
        if (currentState.submitting) {
            return
        }

        when (type) {
            // Custom accounts need no delivery channel, so the type applies at once.
            OrganizationInviteAccountType.CUSTOM -> setState { state ->
                state.updateRowType(rowId, type)
            }

            OrganizationInviteAccountType.PHONE -> {
                // smsConfigured is a nullable Boolean: true applies the type, false asks for
                // channel setup, and null starts a refresh.
                resolveChannelSelection(
                    rowId = rowId,
                    type = type,
                    configured = currentState.smsConfigured
                )
            }

            OrganizationInviteAccountType.EMAIL -> {
                resolveChannelSelection(
                    rowId = rowId,
                    type = type,
                    configured = currentState.emailConfigured
                )
            }
        }
    }

    fun addRow() {
        // Both guards read the current value outside setState, and the id is only taken once they
        // pass.
        if (!_viewState.value.canAddRow || _viewState.value.submitting) return
        val rowId = nextRowId++
        setState { it.addRow(rowId) }
    }

    fun deleteRow(rowId: Long) {
        setState { state ->
            if (state.submitting) {
                state
            } else {
                state.deleteRow(rowId)
            }
        }
    }

    fun onPendingFocusConsumed(rowId: Long) {
        setState { it.consumePendingFocus(rowId) }
    }

    fun onPendingInvalidRowConsumed(rowId: Long) {
        setState { it.consumePendingInvalidRow(rowId) }
    }

    fun submit() {
        val submissionInput = prepareSubmission() ?: return

        channelRefreshJob?.cancel()
        viewModelScope.launch(Dispatchers.IO) {
            // The service returns a Result, so failures arrive in onFailure instead of being
            // thrown.
            OrganizationInviteService.batchInvite(
                submissionInput.orgCode,
                submissionInput.usernames,
                submissionInput.phones,
                submissionInput.emails,
            ).onSuccess { apiResult ->
                val normalizedAccounts = OrganizationBatchEmployeesAccounts(
                    usernames = submissionInput.usernames,
                    phones = submissionInput.phones,
                    emails = submissionInput.emails
                )
                setState { state ->
                    state.completeSubmitting(
                        OrganizationInviteBatchResult.from(apiResult, normalizedAccounts)
                    )
                }
            }.onFailure { error ->
                setState { it.failSubmitting(error) }
            }
        }
    }

    fun onPendingErrorConsumed() {
        setState { it.consumePendingError() }
    }

    fun refreshChannelAvailability() {
        refreshChannelAvailability(pendingSelection = null)
    }

    /**
     * A null pendingSelection means a plain refresh, which keeps any selection already pending in
     * the state.
     */
    private fun refreshChannelAvailability(pendingSelection: OrganizationInvitePendingChannelSelection?) {
        val orgCode = _viewState.value.orgCode.takeIf { it.isNotBlank() } ?: return
        // Only a refresh triggered by a type choice is refused during submission; a plain refresh
        // still runs.
        if (pendingSelection != null && _viewState.value.submitting) return

        // For example, if refreshes 3 and 4 start back to back, the state ends at 4 and the
        // results of refresh 3 are discarded.
        val generation = channelRefreshSequence.incrementAndGet()
        // The >= check stops an older generation from overwriting a newer one when these updates
        // race.
        setState { state ->
            if (state.channelRefreshGeneration >= generation) {
                state
            } else {
                state.copy(
                    channelRefreshGeneration = generation,
                    pendingChannelSelection = pendingSelection ?: state.pendingChannelSelection
                )
            }
        }

        channelRefreshJob?.cancel()
        channelRefreshJob = viewModelScope.launch(Dispatchers.IO) {
            // Both configs are fetched concurrently, and the block waits for both before
            // continuing.
            val (emailResult, smsResult) = coroutineScope {
                val email = async { OrganizationInviteService.fetchEmailConfig(orgCode) }
                val sms = async { OrganizationInviteService.fetchSmsConfig(orgCode) }
                email.await() to sms.await()
            }
            // A refresh cancelled during the fetches stops here, before it touches the state.
            ensureActive()
            // null means the config could not be fetched
            val emailConfigured = if (emailResult.isSuccess) emailResult.getOrNull() != null else null
            val smsConfigured = if (smsResult.isSuccess) smsResult.getOrNull()?.hasSettings() == true else null

            // Results of a superseded refresh are ignored
            setState { state ->
                if (state.channelRefreshGeneration != generation) {
                    state
                } else {
                    state.updateChannelAvailability(
                        emailConfigured = emailConfigured,
                        smsConfigured = smsConfigured
                    )
                }
            }

            // The pending choice is resolved in a second transform, which again skips superseded
            // or submitting states.
            setState { state ->
                if (
                    state.channelRefreshGeneration != generation ||
                    state.submitting
                ) {
                    return@setState state
                }

                val pending = state.pendingChannelSelection ?: return@setState state
                val configured = when (pending.type) {
                    // A custom type needs no channel, so it is always treated as configured.
                    OrganizationInviteAccountType.CUSTOM -> true
                    OrganizationInviteAccountType.PHONE -> smsConfigured
                    OrganizationInviteAccountType.EMAIL -> emailConfigured
                }

                // Each branch clears the pending selection first, so a choice is resolved at most
                // once per refresh.
                when (configured) {
                    true -> state
                        .consumeChannelSelection(pending)
                        .updateRowType(pending.rowId, pending.type)

                    false -> state
                        .consumeChannelSelection(pending)
                        .requestChannelConfig(channelModeFor(pending.type))

                    // The email error is reported first, so a phone choice can surface the email
                    // failure when both fetches failed.
                    null -> state
                        .consumeChannelSelection(pending)
                        .withPendingError(
                            emailResult.exceptionOrNull()
                                ?: smsResult.exceptionOrNull()
                                ?: IllegalStateException("Organization invite channel config unavailable")
                        )
                }
            }
        }
    }

    fun openChannelSettings() {
        setState { state ->
            if (state.submitting) {
                state
            } else {
                // This always opens email settings, whatever row type is involved.
                state.requestChannelConfig(InviteChannelMode.EMAIL)
            }
        }
    }

    fun onChannelConfigConsumed(mode: InviteChannelMode) {
        setState { it.consumeChannelConfig(mode) }
    }

    /**
     * configured comes from the caller's snapshot, and submitting is checked again inside each
     * transform.
     */
    private fun resolveChannelSelection(
        rowId: Long,
        type: OrganizationInviteAccountType,
        configured: Boolean?,
    ) {
        when (configured) {
            true -> setState { state ->
                if (state.submitting) {
                    state
                } else {
                    state.updateRowType(rowId, type)
                }
            }

            false -> setState { state ->
                if (state.submitting) {
                    state
                } else {
                    state.requestChannelConfig(channelModeFor(type))
                }
            }

            // The choice is stored in the state and applied only when this refresh's results
            // arrive.
            null -> refreshChannelAvailability(
                OrganizationInvitePendingChannelSelection(rowId, type)
            )
        }
    }

    private fun channelModeFor(type: OrganizationInviteAccountType): InviteChannelMode {
        return when (type) {
            OrganizationInviteAccountType.CUSTOM,
            OrganizationInviteAccountType.EMAIL -> InviteChannelMode.EMAIL

            OrganizationInviteAccountType.PHONE -> InviteChannelMode.SMS
        }
    }

    fun copyShareUrl() {
        // Nothing is copied unless the share link loaded successfully.
        val url = (_viewState.value.shareState as? OrganizationInviteShareState.Available)?.url ?: return
        sendEvent(OrganizationInviteEvent.Copy(url))
    }

    fun copyResult(
        accountLabel: String,
        phoneLabel: String,
        emailLabel: String,
        passwordLabel: String,
    ) {
        // The caller passes the labels so the copied text uses the UI's wording; with no result,
        // no event is sent.
        val text = _viewState.value.result
            ?.copyText(accountLabel, phoneLabel, emailLabel, passwordLabel)
            ?: return
        sendEvent(OrganizationInviteEvent.Copy(text))
    }

    fun acknowledgeResult() {
        if (_viewState.value.result == null) return
        // Resetting only happens after a result exists, followed by a scroll back to the top.
        setState { it.resetAfterResult() }
        sendEvent(OrganizationInviteEvent.ScrollToTop)
    }

    private fun loadShareUrl(orgCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            OrganizationInviteService.fetchInviteShareUrl(orgCode).onSuccess {
                setState { state ->
                    state.updateShareState(OrganizationInviteShareState.Available(it))
                }
            }.onFailure {
                setState { state ->
                    state.updateShareState(OrganizationInviteShareState.Hidden)
                }
            }
        }
    }

    /**
     * MutableStateFlow.update reruns the transform if another thread changed the value meanwhile,
     * so transforms must be free of side effects; it is called from both the main and IO
     * dispatchers.
     */
    internal fun setState(transform: (OrganizationInviteViewState) -> OrganizationInviteViewState) {
        _viewState.update(transform)
    }

    private fun prepareSubmission(): OrganizationInviteSubmission? {
        var submission: OrganizationInviteSubmission? = null
        _viewState.update { current ->
            submission = null
            // Nothing happens while already submitting or when no accounts are entered.
            if (current.submitting || current.submittedAccounts.isEmpty()) {
                return@update current
            }
            val validated = current.validate()
            // When validation fails, the validated state is stored, presumably to mark the bad
            // rows, and null is returned, so no request is sent.
            if (validated.invalidRowIds.isNotEmpty()) {
                validated
            } else {
                submission = OrganizationInviteSubmission(
                    orgCode = validated.orgCode,
                    usernames = validated.submittedUsernames,
                    phones = validated.submittedPhones,
                    emails = validated.submittedEmails
                )
                // Marking the state as submitting in the same atomic update that builds the
                // submission means two quick submit calls cannot both send.
                validated.beginSubmitting()
            }
        }
        return submission
    }

    private fun sendEvent(event: OrganizationInviteEvent) {
        // tryEmit never suspends, and if the buffer is full, the event is dropped.
        _events.tryEmit(event)
    }

    /**
     * Captures the validated lists so the request and the result pairing use one consistent
     * snapshot.
     */
    private data class OrganizationInviteSubmission(
        val orgCode: String,
        val usernames: List<String>,
        val phones: List<String>,
        val emails: List<String>,
    )
}
