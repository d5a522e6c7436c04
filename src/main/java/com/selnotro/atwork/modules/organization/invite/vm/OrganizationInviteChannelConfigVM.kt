/*
 * Keeps the editable invite-channel settings of one organization, meaning an SMTP email form and
 * an SMS config with check-in and check-out sub-forms, as one immutable view state in a StateFlow.
 * One-shot outcomes go out as events on a SharedFlow. initialize must run first with a non-blank
 * orgCode, because load reads that code from state, fetches both configs in parallel on the IO
 * dispatcher and fills the saved and editable copies. Field edits replace parts of the state
 * through setState and are ignored while a save runs. save validates the selected mode's forms and
 * then persists on IO, and completeSave or failSave settles any pending mode switch.
 */
package com.selnotro.atwork.modules.organization.invite.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationSmsTestRequest
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelScreenState
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelValidationField
import com.selnotro.atwork.modules.organization.invite.model.InviteEmailField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsFormType
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsProvider
import com.selnotro.atwork.modules.organization.invite.model.InviteSmtpEncryption
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteChannelConfigViewState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteEmailFormState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteSmsConfigState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteSmsFormState
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OrganizationInviteChannelConfigVM : ViewModel() {

    /**
     * Every mutation goes through setState, so writes from the main thread and from IO coroutines
     * are applied as atomic updates on this one flow.
     */
    private val _viewState = MutableStateFlow(OrganizationInviteChannelConfigViewState())
    val viewState = _viewState.asStateFlow()

    /**
     * With replay 0, an event emitted while nothing collects is lost. The 8 extra buffer slots let
     * tryEmit succeed without suspending while a collector lags by up to eight events.
     */
    private val _events = MutableSharedFlow<OrganizationInviteChannelConfigEvent>(
        replay = 0,
        extraBufferCapacity = 8
    )
    val events = _events.asSharedFlow()

    /**
     * Set only after the blank check passes, so a call with a blank orgCode leaves the VM open for
     * a later valid call. After the first valid call, every further call is ignored and does not
     * reload, even with different arguments.
     */
    private var initialized = false

    fun initialize(orgCode: String, initialMode: InviteChannelMode) {
        if (initialized || orgCode.isBlank()) return
        initialized = true
        setState {
            it.copy(
                orgCode = orgCode,
                selectedMode = initialMode,
                screenState = InviteChannelScreenState.LOADING
            )
        }
        // Must follow the setState above, since load takes orgCode from the current state and
        // returns early if it is blank.
        load()
    }

    /**
     * Re-runs the same load; it does nothing if initialize never stored an orgCode.
     */
    fun retry() {
        load()
    }

    fun selectMode(mode: InviteChannelMode) {
        // Mode changes are blocked during a save, so the selected mode cannot change under an
        // in-flight request; the switch logic itself lives in requestModeSwitch on the state.
        if (_viewState.value.saving) return
        setState { it.requestModeSwitch(mode) }
    }

    fun togglePanel(mode: InviteChannelMode) {
        setState { it.togglePanel(mode) }
    }

    fun cancelModeSwitch() {
        setState { it.cancelPendingSwitch() }
    }

    fun discardAndSwitch() {
        setState { it.discardCurrentChangesAndSwitch() }
    }

    fun saveAndSwitch() {
        // Relies on save; any pendingSwitchMode in state is applied by completeSave on success, or
        // cleared on a validation failure or by failSave.
        save()
    }

    fun updateEmail(field: InviteEmailField, value: String) {
        // The saving check sits inside the transform, so it reads the same snapshot being updated;
        // returning current unchanged makes the update a no-op.
        setState { current ->
            if (current.saving) return@setState current
            val form = when (field) {
                InviteEmailField.HOST -> current.email.copy(host = value)
                InviteEmailField.PORT -> current.email.copy(port = value)
                InviteEmailField.ACCOUNT -> current.email.copy(account = value)
                InviteEmailField.PASSWORD -> current.email.copy(password = value)
                InviteEmailField.ACCOUNT_ALIAS -> current.email.copy(accountAlias = value)
            }
            current.copy(email = form)
        }
    }

    fun selectEncryption(encryption: InviteSmtpEncryption) {
        setState { current ->
            if (current.saving) return@setState current
            // Picking an encryption overwrites the port with that encryption's defaultPort, so a
            // custom port typed earlier is lost and must be re-entered afterwards.
            current.copy(email = current.email.copy(encryption = encryption, port = encryption.defaultPort))
        }
    }

    fun selectSmsProvider(formType: InviteSmsFormType, provider: InviteSmsProvider) {
        if (_viewState.value.saving) return
        // Both SMS edit paths go through updateSmsForm, which changes only the sub-form named by
        // formType.
        updateSmsForm(formType) { it.selectProvider(provider) }
    }

    fun updateSms(formType: InviteSmsFormType, field: InviteSmsField, value: String) {
        if (_viewState.value.saving) return
        updateSmsForm(formType) { form ->
            when (field) {
                InviteSmsField.SIGN -> form.copy(sign = value)
                InviteSmsField.ENTERPRISE_CODE -> form.copy(enterpriseCode = value)
                InviteSmsField.TEMPLATE -> form.copy(template = value)
                InviteSmsField.APP_ID -> form.copy(appId = value)
                InviteSmsField.APP_KEY -> form.copy(appKey = value)
                InviteSmsField.VARS -> form.copy(vars = value)
                InviteSmsField.GATEWAY_ADDRESS -> form.copy(gatewayAddress = value)
                InviteSmsField.SENDER -> form.copy(sender = value)
                InviteSmsField.FREE_TYPE -> form.copy(freeType = value)
            }
        }
    }

    fun save() {
        val state = _viewState.value
        // Saving only works on the CONTENT screen, so nothing is persisted while loading or after
        // a failed load, whose forms were never filled.
        if (state.saving || state.screenState != InviteChannelScreenState.CONTENT) return

        // EMAIL checks the email form; any other mode checks both SMS forms, check-in before
        // check-out. Each call reports at most one missing field, and it cancels the pending
        // switch so the screen stays on the invalid form.
        if (state.selectedMode == InviteChannelMode.EMAIL) {
            state.email.firstMissingField()?.let { field ->
                setState { it.cancelPendingSwitch() }
                emit(OrganizationInviteChannelConfigEvent.ValidationFailed(field))
                return
            }
        } else {
            state.sms.checkIn.firstMissingField()?.let { field ->
                setState { it.cancelPendingSwitch() }
                emit(
                    OrganizationInviteChannelConfigEvent.ValidationFailed(
                        field = field,
                        smsFormType = InviteSmsFormType.CHECK_IN
                    )
                )
                return
            }
            state.sms.checkOut.firstMissingField()?.let { field ->
                setState { it.cancelPendingSwitch() }
                emit(
                    OrganizationInviteChannelConfigEvent.ValidationFailed(
                        field = field,
                        smsFormType = InviteSmsFormType.CHECK_OUT
                    )
                )
                return
            }
        }

        // saving is set before the coroutine starts, so a second tap sees saving and returns. The
        // coroutine builds its request from the snapshot read at the top, which edits cannot
        // change while saving.
        setState { it.copy(saving = true, pendingError = null) }
        viewModelScope.launch(Dispatchers.IO) {
            if (state.selectedMode == InviteChannelMode.EMAIL) {
                saveEmail(state)
            } else {
                saveSms(state)
            }
        }
    }

    fun requestSmsTest(formType: InviteSmsFormType) {
        val state = _viewState.value
        if (state.saving) return
        // A test is offered only when smsDirty is false; otherwise the user is told to save first.
        if (state.smsDirty) {
            emit(OrganizationInviteChannelConfigEvent.SmsMustBeSavedBeforeTest)
            return
        }
        emit(OrganizationInviteChannelConfigEvent.PromptSmsTest(formType))
    }

    fun sendSmsTest(formType: InviteSmsFormType, recipient: String) {
        // The trimmed number is both validated and sent, so surrounding spaces never reach the
        // server.
        val target = recipient.trim()
        if (!PatternUtils.isMobile(target)) {
            emit(
                OrganizationInviteChannelConfigEvent.ValidationFailed(
                    field = InviteChannelValidationField.SMS_RECIPIENT,
                    smsFormType = formType
                )
            )
            return
        }

        val state = _viewState.value
        // Only one SMS test runs at a time; testingSms also records which sub-form is being
        // tested.
        if (state.testingSms != null) return

        setState {
            it.copy(
                testingSms = formType,
                pendingError = null
            )
        }
        viewModelScope.launch(Dispatchers.IO) {
            OrganizationInviteService
                .sendSmsTest(
                    orgCode = state.orgCode,
                    request = OrganizationSmsTestRequest(
                        recipient = target,
                        type = formType.wireValue
                    )
                )
                .onSuccess {
                    // Success is kept in state rather than sent as an event, so the result
                    // survives until the UI calls consumeSmsTestSuccess. Failures likewise stay in
                    // pendingError until consumePendingError.
                    setState {
                        it.copy(
                            testingSms = null,
                            pendingSmsTestSuccessRecipient = target
                        )
                    }
                }.onFailure { error ->
                    setState {
                        it.copy(
                            testingSms = null,
                            pendingError = error
                        )
                    }
                }
        }
    }

    fun consumePendingError() {
        setState { it.copy(pendingError = null) }
    }

    fun consumeSmsTestSuccess() {
        setState { it.copy(pendingSmsTestSuccessRecipient = null) }
    }

    private fun load() {
        // A blank orgCode makes load return silently, leaving the screen state unchanged.
        val orgCode = _viewState.value.orgCode.takeIf(String::isNotBlank) ?: return
        setState { it.copy(screenState = InviteChannelScreenState.LOADING, pendingError = null) }
        viewModelScope.launch(Dispatchers.IO) {
            // Both fetches run concurrently inside coroutineScope, and the pair is formed only
            // after both finish. Failures come back as Result values, so one failed fetch does not
            // cancel the other.
            val (emailResult, smsResult) = coroutineScope {
                val emailDeferred = async { OrganizationInviteService.fetchEmailConfig(orgCode) }
                val smsDeferred = async { OrganizationInviteService.fetchSmsConfig(orgCode) }
                emailDeferred.await() to smsDeferred.await()
            }

            // When both fetches fail, only the email error is kept and shown.
            val failure = emailResult.exceptionOrNull() ?: smsResult.exceptionOrNull()
            if (failure != null) {
                setState {
                    it.copy(
                        screenState = InviteChannelScreenState.ERROR,
                        pendingError = failure
                    )
                }
                return@launch
            }

            // The saved and editable copies receive the same form, so editing starts equal to the
            // stored config. smsConfigured also requires hasSettings, while any non-null email
            // result counts as configured.
            val emailForm = OrganizationInviteEmailFormState.from(emailResult.getOrNull())
            val smsForm = OrganizationInviteSmsConfigState.from(smsResult.getOrNull())
            setState {
                it.copy(
                    screenState = InviteChannelScreenState.CONTENT,
                    emailConfigured = emailResult.getOrNull() != null,
                    smsConfigured = smsResult.getOrNull()?.hasSettings() == true,
                    savedEmail = emailForm,
                    email = emailForm,
                    savedSms = smsForm,
                    sms = smsForm,
                    pendingError = null
                )
            }
        }
    }

    /**
     * The form rebuilt from the server's response replaces both email copies, so after a save the
     * screen shows what the server returned rather than what was typed.
     */
    private suspend fun saveEmail(state: OrganizationInviteChannelConfigViewState) {
        OrganizationInviteService.saveEmailConfig(
            orgCode = state.orgCode,
            request = state.email.normalizedRequest()
        ).onSuccess {
            val form = OrganizationInviteEmailFormState.from(it)
            completeSave {
                it.copy(
                    emailConfigured = true,
                    savedEmail = form,
                    email = form
                )
            }
        }.onFailure { error ->
            failSave(error)
        }
    }

    /**
     * Mirrors saveEmail for SMS: the response becomes both the saved and editable SMS state, and
     * smsConfigured turns true.
     */
    private suspend fun saveSms(state: OrganizationInviteChannelConfigViewState) {
        OrganizationInviteService.saveSmsConfig(
            orgCode = state.orgCode,
            request = state.sms.normalizedRequest()
        ).onSuccess {
            val form = OrganizationInviteSmsConfigState.from(it)
            completeSave {
                it.copy(
                    smsConfigured = true,
                    savedSms = form,
                    sms = form
                )
            }
        }.onFailure { error ->
            failSave(error)
        }
    }

    /**
     * The caller's transform runs first, then the common reset. If a switch was queued, for
     * example pendingSwitchMode SMS while saving EMAIL, selectedMode becomes SMS and the queue
     * empties. Saved is emitted only after the state has been updated.
     */
    private fun completeSave(
        transform: (OrganizationInviteChannelConfigViewState) -> OrganizationInviteChannelConfigViewState
    ) {
        setState { current ->
            transform(current).run {
                copy(
                    saving = false,
                    selectedMode = pendingSwitchMode ?: selectedMode,
                    pendingSwitchMode = null,
                    pendingError = null
                )
            }
        }
        emit(OrganizationInviteChannelConfigEvent.Saved)
    }

    private fun failSave(error: Throwable) {
        // The pending switch is dropped, so the user stays on the mode that failed with their
        // edits intact, and the error waits in pendingError.
        setState { it.copy(saving = false, pendingSwitchMode = null, pendingError = error) }
    }

    private fun updateSmsForm(
        formType: InviteSmsFormType,
        transform: (OrganizationInviteSmsFormState) -> OrganizationInviteSmsFormState
    ) {
        // Only the chosen sub-form is passed through transform; the other sub-form is copied over
        // unchanged.
        setState { current ->
            val sms = when (formType) {
                InviteSmsFormType.CHECK_IN -> current.sms.copy(checkIn = transform(current.sms.checkIn))
                InviteSmsFormType.CHECK_OUT -> current.sms.copy(checkOut = transform(current.sms.checkOut))
            }
            current.copy(sms = sms)
        }
    }

    private fun setState(
        transform: (OrganizationInviteChannelConfigViewState) -> OrganizationInviteChannelConfigViewState
    ) {
        // MutableStateFlow.update may rerun the transform if another write lands first, so
        // transforms must stay free of side effects; the early returns inside setState calls
        // depend on that.
        _viewState.update(transform)
    }

    private fun emit(event: OrganizationInviteChannelConfigEvent) {
        // tryEmit never suspends. It returns false and drops the event once the buffer is full,
        // and it discards the event when no collector is subscribed.
        _events.tryEmit(event)
    }
}
