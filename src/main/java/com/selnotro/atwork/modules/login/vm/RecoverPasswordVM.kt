/*
 * Drives the password-recovery screen. Form input lives in one immutable state flow, and one-shot
 * UI events go out through a buffered shared flow. requestSecurityCode checks the phone number or
 * email locally, asks for a code by SMS or email, stores the returned pin id and starts a
 * 60-second countdown. submitRecoverCredentials then needs that pin id, a code and matching valid
 * passwords before it calls the recovery service. Every change goes through setState, and every
 * failure becomes a dialog, toast or network-failure event.
 */
package com.selnotro.atwork.modules.login.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.model.RecoverCredentialsSecurityCodeResponse
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PasswordStrength
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper
import com.selnotro.atwork.modules.login.model.RecoverPasswordInputField
import com.selnotro.atwork.modules.login.model.RecoverPasswordMode
import com.selnotro.atwork.modules.login.model.RecoverPasswordViewState
import com.selnotro.atwork.modules.login.service.recoverCredentials
import com.selnotro.atwork.modules.login.service.requestRecoverCredentialsEmailSecurityCode
import com.selnotro.atwork.modules.login.service.requestRecoverCredentialsPhoneSecurityCode
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The two request functions can be supplied by the caller; by default they call the login service
 * functions.
 */
class RecoverPasswordVM(
    private val requestPhoneSecurityCode: suspend (principal: String, countryCode: String) -> RecoverCredentialsSecurityCodeResponse = {
        principal,
        countryCode,
        -> requestRecoverCredentialsPhoneSecurityCode(principal, countryCode)
    },
    private val requestEmailSecurityCode: suspend (principal: String) -> RecoverCredentialsSecurityCodeResponse = {
        principal ->
        requestRecoverCredentialsEmailSecurityCode(principal)
    },
) : ViewModel() {

    companion object {
        /**
         * Start value of the resend countdown, which startCountdown lowers once per second.
         */
        private const val SECURITY_CODE_COUNTDOWN_SECONDS = 60
        /**
         * Used both for phone validation and for the phone code request, so the check matches what
         * is sent.
         */
        private const val COUNTRY_CODE = "86"
    }

    private val _viewState = MutableStateFlow(RecoverPasswordViewState())
    val viewState: StateFlow<RecoverPasswordViewState> = _viewState.asStateFlow()

    // With no replay, events emitted while nobody collects are dropped; the 16 extra slots let
    // tryEmit succeed without suspending for slow collectors.
    private val _events = MutableSharedFlow<RecoverPasswordEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<RecoverPasswordEvent> = _events.asSharedFlow()

    // Holds the single running countdown, cancelled on mode change, on restart and when the view
    // model is cleared.
    private var countdownJob: Job? = null

    fun onModeChanged(mode: RecoverPasswordMode) {
        // Choosing the current mode again does nothing, so a running countdown is kept.
        if (_viewState.value.mode == mode) return
        countdownJob?.cancel()
        setState { this.onModeChanged(mode) }
    }

    fun onPrincipalChanged(principal: String) {
        setState { this.onPrincipalChanged(principal) }
    }

    fun onCodeChanged(code: String) {
        setState { copy(code = code) }
    }

    fun onPasswordChanged(password: String) {
        setState { copy(password = password) }
    }

    fun onConfirmPasswordChanged(confirmPassword: String) {
        setState { copy(confirmPassword = confirmPassword) }
    }

    fun onFieldFocusChanged(field: RecoverPasswordInputField, hasFocus: Boolean) {
        setState { this.onFieldFocusChanged(field, hasFocus) }
    }

    fun onClearInput(field: RecoverPasswordInputField) {
        setState { this.onClearInput(field) }
    }

    fun requestSecurityCode() {
        // Snapshot of the state at tap time; the response is later compared against it to detect
        // edits made while the request ran.
        val requestState = _viewState.value
        // Blocks double taps and resends until the countdown reaches zero.
        if (requestState.loading || requestState.isCountingDown) return

        principalErrorRes(requestState)?.let { sendEvent(RecoverPasswordEvent.Toast(it)); return }

        // Set before launching, so a second call sees loading and returns early.
        setState { copy(loading = true) }
        viewModelScope.launch {
            runCatching {
                if (requestState.mode == RecoverPasswordMode.PHONE) {
                    requestPhoneSecurityCode(requestState.principal, COUNTRY_CODE)
                } else {
                    requestEmailSecurityCode(requestState.principal)
                }
            }.onSuccess { response ->
                if (!isCurrentSecurityCodeRequest(requestState)) {
                    // The user switched mode or edited the principal during the request, so the
                    // response is dropped: no pin id is stored and no countdown starts.
                    setState { copy(loading = false) }
                    return@onSuccess
                }
                // A null pin id becomes an empty string, and pinPrincipal records which principal
                // the pin was issued for.
                setState {
                    copy(
                        pinId = response.pinIdValue.orEmpty(),
                        pinPrincipal = requestState.principal,
                        countdownSeconds = SECURITY_CODE_COUNTDOWN_SECONDS,
                        loading = false,
                    )
                }
                sendEvent(RecoverPasswordEvent.Toast(R.string.secure_code_sent_successfully))
                // Runs after countdownSeconds is set to 60; otherwise the countdown loop would see
                // the old value, possibly 0, and exit at once.
                startCountdown()
            }.onFailure { throwable ->
                if (!isCurrentSecurityCodeRequest(requestState)) {
                    setState { copy(loading = false) }
                    return@onFailure
                }
                handleNetworkFailure(throwable)
            }
        }
    }

    fun submitRecoverCredentials(context: Context) {
        val requestState = _viewState.value
        if (requestState.loading) return

        // Checked in order: principal format first, then the recovery fields, and the first
        // failure is shown as a toast.
        principalErrorRes(requestState)?.let { sendEvent(RecoverPasswordEvent.Toast(it)); return }
        recoverErrorRes(requestState)?.let { sendEvent(RecoverPasswordEvent.Toast(it)); return }

        // With no pin id the submit ends silently, with no event and loading left unchanged.
        val pinId = requestState.pinId ?: return
        setState { copy(loading = true) }
        viewModelScope.launch {
            runCatching {
                recoverCredentials(
                    context.applicationContext,
                    pinId,
                    requestState.code,
                    requestState.principal,
                    requestState.password,
                )
            }.onSuccess {
                setState { copy(loading = false) }
                // The event asks the screen to show the message and close.
                sendEvent(RecoverPasswordEvent.ToastAndFinish(R.string.chang_password_success))
            }.onFailure { throwable ->
                handleNetworkFailure(throwable)
            }
        }

    }

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            // Reads the live state on each pass, so 60 gives 60 one-second ticks before the loop
            // ends; coerceAtLeast keeps the value from going below 0.
            while (_viewState.value.countdownSeconds > 0) {
                delay(1000)
                setState { copy(countdownSeconds = (countdownSeconds - 1).coerceAtLeast(0)) }
            }
        }
    }

    // Only mode and principal are compared, so typing a code or password during the request does
    // not discard the response.
    private fun isCurrentSecurityCodeRequest(requestState: RecoverPasswordViewState): Boolean {
        val latestState = _viewState.value
        return latestState.mode == requestState.mode &&
            latestState.principal == requestState.principal
    }

    // Returns a message resource or null. A blank principal gets an "enter" prompt before any
    // format check, so empty input never shows "incorrect format".
    private fun principalErrorRes(state: RecoverPasswordViewState): Int? {
        if (state.principal.isBlank()) {
            return when (state.mode) {
                RecoverPasswordMode.PHONE -> R.string.recover_password_input_phone
                else -> R.string.recover_password_input_email
            }
        }

        return when (state.mode) {
            RecoverPasswordMode.PHONE -> {
                val valid = MultiFactorAuthManager.isLegalPhone(state.principal, COUNTRY_CODE)
                if (valid) null else R.string.please_input_correct_phone
            }

            else -> {
                if (PatternUtils.isEmail(state.principal)) null else R.string.modular_login_input_correct_email
            }
        }
    }

    // The first failing rule wins. For example, password "abc" with an empty confirmation yields
    // the strength tip, not the confirmation prompt.
    private fun recoverErrorRes(state: RecoverPasswordViewState): Int? {
        return when {
            !state.hasMatchedPin -> R.string.recover_password_get_code_first
            state.code.isBlank() -> R.string.please_input_secure_code
            state.password.isBlank() -> R.string.please_input_new_password
            // Length must be 6 to 30 inclusive and at least one domain pattern must match; a
            // 5-character password fails on length alone.
            state.password.length !in 6..30 || !checkRegex(state.password) -> getPwdWithStrengthTip()
            state.confirmPassword.isBlank() -> R.string.please_input_confirm_password
            state.password != state.confirmPassword -> R.string.new_not_equal_confirm
            else -> null
        }
    }

    // Each pattern must match the whole password, not just part of it; an empty pattern list makes
    // this false.
    private fun checkRegex(password: String): Boolean {
        val passwordRegexes = DomainSettingsManager.getInstance().handlePasswordRegex()
        return passwordRegexes.any {
            Regex(it).matches(password)
        }
    }

    // Any strength other than WEAK or STRONG, including null, gets the middle-level tip.
    private fun getPwdWithStrengthTip(): Int {
        val passwordStrength = DomainSettingsManager.getInstance().handlePasswordStrength()
        return when (passwordStrength) {
            PasswordStrength.WEAK -> R.string.pwd_weak_level_tip
            PasswordStrength.STRONG -> R.string.pwd_strong_level_tip
            else -> R.string.pwd_middle_level_tip
        }
    }

    // Loading is cleared first, so the form unlocks whichever event follows.
    private fun handleNetworkFailure(throwable: Throwable) {
        setState { copy(loading = false) }
        val failReason = throwable.toNetWorkFailReason()
        // Two channel-unavailable codes get a dialog; every other code goes through the API error
        // mapper.
        when (failReason.errorCode) {
            // email channel unavailable
            211109 -> sendEvent(
                RecoverPasswordEvent.Dialog(R.string.recover_password_email_channel_unavailable)
            )

            // sms channel unavailable
            211110 -> sendEvent(
                RecoverPasswordEvent.Dialog(R.string.recover_password_sms_channel_unavailable)
            )

            else -> {
                val errorToastRes = ModularClientApiErrorMapper.messageRes(failReason.errorCode)
                // A mapped message (non-zero) is shown as a toast, but code 10011 always goes to
                // the NetworkFailure event, as do unmapped codes.
                if (errorToastRes != 0 && failReason.errorCode != 10011) {
                    sendEvent(RecoverPasswordEvent.Toast(errorToastRes))
                } else {
                    sendEvent(RecoverPasswordEvent.NetworkFailure(failReason))
                }
            }
        }
    }

    // The handler turns the throwable into an HTTP result, then into status, message and cause,
    // with the status converted to an Int error code.
    private fun Throwable.toNetWorkFailReason(): NetWorkFailReason {
        val httpResult = NetworkHttpResultErrorHandler.toHttpResult(this)
        val statusInfo: BasicResponseJSON = NetworkHttpResultErrorHandler.getHttpStatusInfo(httpResult)
        return NetWorkFailReason(
            statusInfo.status.toInt(),
            statusInfo.message,
            statusInfo.causeByResult,
        )
    }

    // Applies the transform to the current value and publishes the copy; StateFlow does not
    // re-emit when the new state equals the old one.
    private inline fun setState(transform: RecoverPasswordViewState.() -> RecoverPasswordViewState) {
        _viewState.value = _viewState.value.transform()
    }

    private fun sendEvent(event: RecoverPasswordEvent) {
        // The result of tryEmit is ignored, so an event is lost when all 16 buffer slots are full.
        _events.tryEmit(event)
    }
}
