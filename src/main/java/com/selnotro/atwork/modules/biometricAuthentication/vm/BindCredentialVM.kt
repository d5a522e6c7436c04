/*
 * Drives a two-step screen that binds a phone number or email: when a credential is already bound,
 * the user first proves control of it with a security code, then requests and submits a code for
 * the new value. The UI calls initialize once, forwards each input change, and calls
 * requestSecurityCode and submit; state is published through viewState and one-off reactions
 * through events. Every network reply is checked against the state snapshot taken when its request
 * began and is ignored if the relevant input has changed since. A single countdown coroutine
 * lowers countdownSeconds once a code is sent and is cancelled whenever the code's target changes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.vm

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindCredentialPinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindEmailRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper
import com.selnotro.atwork.modules.auth.service.bindEmail
import com.selnotro.atwork.modules.auth.service.bindPhone
import com.selnotro.atwork.modules.auth.service.preBindEmail
import com.selnotro.atwork.modules.auth.service.preBindPhone
import com.selnotro.atwork.modules.auth.service.queryUserAuth
import com.selnotro.atwork.modules.auth.service.securityCode
import com.selnotro.atwork.modules.auth.service.verifySecurityCode
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialInputField
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialSource
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialStep
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialViewState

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
 * Holds no Context of its own; each request method takes the caller's Context and only passes it
 * on to the service functions.
 */
class BindCredentialVM : ViewModel() {

    /**
     * Every change goes through setState, which replaces the whole state value, so collectors of
     * viewState see each new copy.
     */
    private val _viewState = MutableStateFlow(BindCredentialViewState())
    val viewState = _viewState.asStateFlow()

    /**
     * sendEvent uses tryEmit, which never suspends. With no replay, an event emitted while nothing
     * collects is simply discarded. With a slow collector, up to 16 events can wait before further
     * ones are dropped.
     */
    private val _events = MutableSharedFlow<BindCredentialEvent>(extraBufferCapacity = 16)
    val events = _events.asSharedFlow()

    /**
     * At most one countdown runs, because startCountdown cancels the previous job before
     * launching. Changing the principal or nation, clearing the principal, moving to BIND_NEW and
     * onCleared also cancel it. Cancelling does not reset countdownSeconds; it keeps the value
     * already reached.
     */
    private var countdownJob: Job? = null

    /**
     * Makes initialize take effect only on its first call, so later calls with other arguments
     * keep the current step and input.
     */
    private var initialized = false

    /**
     * Kept outside the view state. It is read back only when a bind succeeds, to go into the
     * Success event.
     */
    private var source: BindCredentialSource = BindCredentialSource.ACCOUNT_SECURITY

    /**
     * Chooses the first step from currentPrincipal. A blank value such as "" or "  " starts at
     * BIND_NEW with an empty principal. Any other value starts at VERIFY_CURRENT with the
     * principal prefilled, so the first code request and validation use the bound value.
     */
    fun initialize(
        type: BindCredentialType,
        currentPrincipal: String,
        hideBackButton: Boolean,
        source: BindCredentialSource,
        phoneAutoBind: Boolean
    ) {
        if (initialized) {
            return
        }
        initialized = true
        this.source = source

        val step = if (currentPrincipal.isBlank()) {
            BindCredentialStep.BIND_NEW
        } else {
            BindCredentialStep.VERIFY_CURRENT
        }

        setState {
            copy(
                type = type,
                step = step,
                currentPrincipal = currentPrincipal,
                principal = if (step == BindCredentialStep.VERIFY_CURRENT) {
                    currentPrincipal
                } else {
                    ""
                },
                hideBackButton = hideBackButton,
                phoneAutoBind = phoneAutoBind
            )
        }
    }

    fun onPrincipalChanged(principal: String) {
        // Read before setState so the comparison below sees the previous principal rather than the
        // new one.
        val oldValue = viewState.value
        val nextPrincipal = if (oldValue.type == BindCredentialType.EMAIL) {
            principal.trim().take(100)
        } else {
            principal.trim()
        }
        setState {
            onPrincipalChanged(nextPrincipal)
        }
        if (oldValue.principal != nextPrincipal) {
            countdownJob?.cancel()
        }
    }

    /**
     * Only trims the code. The countdown keeps running because a typed code does not change where
     * the code was sent, but an edited code makes a pending submit reply stale.
     */
    fun onCodeChanged(code: String) {
        setState {
            onCodeChanged(code.trim())
        }
    }

    /**
     * A new nation cancels the countdown like a new principal does, matching
     * isCurrentSecurityCodeRequest, which also compares phoneNation.
     */
    fun onPhoneNationChanged(phoneNation: String) {
        val oldValue = viewState.value
        setState {
            onPhoneNationChanged(phoneNation)
        }
        if (oldValue.phoneNation != phoneNation) {
            countdownJob?.cancel()
        }
    }

    fun onFieldFocusChanged(field: BindCredentialInputField, hasFocus: Boolean) {
        setState {
            onFieldFocusChanged(field, hasFocus)
        }
    }

    /**
     * Clearing the principal always stops the countdown, even if it was already empty; clearing
     * any other field leaves the timer running.
     */
    fun onClearInput(field: BindCredentialInputField) {
        setState {
            onClearInput(field)
        }
        if (field == BindCredentialInputField.PRINCIPAL) {
            countdownJob?.cancel()
        }
    }

    /**
     * Does nothing while loading, while counting down, or when the state says no verification code
     * is required. An invalid principal is reported as a toast instead of a request. An empty
     * captcha is sent as null through takeIf, so the first attempt carries no captcha and a retry
     * after CaptchaRequired passes the user's text.
     */
    fun requestSecurityCode(context: Context, captcha: String = "") {
        val snapshot = viewState.value
        if (snapshot.loading || snapshot.isCountingDown || !snapshot.requiresVerificationCode) {
            return
        }
        val principalError = snapshot.principalErrorRes()
        if (principalError != null) {
            sendEvent(BindCredentialEvent.Toast(principalError))
            return
        }

        // Set before dispatching so a second tap hits the loading guard above; every callback
        // branch below clears it again.
        setState { copy(loading = true) }
        when (snapshot.step) {
            BindCredentialStep.VERIFY_CURRENT -> requestCurrentPrincipalCode(context, snapshot, captcha)
            BindCredentialStep.BIND_NEW -> requestNewPrincipalCode(context, snapshot, captcha)
        }
    }

    /**
     * Checks run in order and only the first failure is shown. For example, a blank principal
     * toasts its input hint even when no code was requested yet.
     */
    fun submit(context: Context) {
        val snapshot = viewState.value
        val principalError = snapshot.principalErrorRes()
        if (principalError != null) {
            sendEvent(BindCredentialEvent.Toast(principalError))
            return
        }
        snapshot.submitErrorRes()?.let { errorRes ->
            sendEvent(BindCredentialEvent.Toast(errorRes))
            return
        }

        setState { copy(loading = true) }
        when (snapshot.step) {
            BindCredentialStep.VERIFY_CURRENT -> submitCurrentPrincipal(context, snapshot)
            BindCredentialStep.BIND_NEW -> submitNewPrincipal(context, snapshot)
        }
    }

    override fun onCleared() {
        countdownJob?.cancel()
        super.onCleared()
    }

    /**
     * For a phone, sending the code to the bound number takes two calls: queryUserAuth yields a
     * ticket and nonce, then sendCurrentPhoneCode uses them. That path sends neither the captcha
     * nor the number itself. For email, the current address is sent with operation "unbind".
     */
    private fun requestCurrentPrincipalCode(
        context: Context,
        snapshot: BindCredentialViewState,
        captcha: String
    ) {
        if (snapshot.type == BindCredentialType.PHONE) {
            queryUserAuth(context, object : BaseNetWorkListener<SecretTicketResult>() {
                override fun onSuccess(secretTicketResult: SecretTicketResult?) {
                    // A stale reply only clears loading, with no toast, so an outdated result
                    // cannot overwrite newer input.
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    val safeSecretTicketResult = secretTicketResult
                    // A success with no ticket is treated as a failure with a null reason, which
                    // handleNetworkFailure maps using code -1.
                    if (safeSecretTicketResult == null) {
                        handleNetworkFailure(null)
                        return
                    }
                    sendCurrentPhoneCode(context, snapshot, safeSecretTicketResult)
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            })
            return
        }

        preBindEmail(
            context,
            PreBindEmailRequest(
                email = snapshot.currentPrincipal,
                captcha = captcha.takeIf { it.isNotBlank() },
                operation = "unbind"
            ),
            object : BaseNetWorkListener<BindCredentialPinResult>() {
                override fun onSuccess(result: BindCredentialPinResult?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    setState {
                        // The pin (empty when the result or its pin is null) is stored with the
                        // address it was sent for, so a later submit can be checked against the
                        // principal it belongs to. countdownSeconds must be set here before
                        // startCountdown, whose loop exits at once while the value is 0.
                        copy(
                            oldPin = result?.pin.orEmpty(),
                            oldPinPrincipal = snapshot.currentPrincipal,
                            countdownSeconds = 60,
                            loading = false
                        )
                    }
                    sendEvent(BindCredentialEvent.Toast(R.string.secure_code_sent_successfully))
                    // Started after the state update so the loop begins at 60 and ticks down to 0
                    // over roughly 60 seconds.
                    startCountdown()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            }
        )
    }

    /**
     * Second half of the phone path. Loading stays true between the two calls. The snapshot passed
     * along is the one from requestSecurityCode, so both replies are judged against the state at
     * the time of the tap.
     */
    private fun sendCurrentPhoneCode(
        context: Context,
        snapshot: BindCredentialViewState,
        secretTicketResult: SecretTicketResult
    ) {
        securityCode(
            context,
            TicketNonceRequest(secretTicketResult.ticket, secretTicketResult.nonce),
            object : BaseNetWorkListener<PhonePinResult>() {
                override fun onSuccess(result: PhonePinResult?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    setState {
                        copy(
                            oldPin = result?.pin.orEmpty(),
                            oldPinPrincipal = snapshot.currentPrincipal,
                            countdownSeconds = 60,
                            loading = false
                        )
                    }
                    sendEvent(BindCredentialEvent.Toast(R.string.secure_code_sent_successfully))
                    startCountdown()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            }
        )
    }

    /**
     * Targets the new value in principal with operation "bind". The result goes into pin and
     * pinPrincipal, kept apart from oldPin so the code for the old credential and the code for the
     * new one are never mixed.
     */
    private fun requestNewPrincipalCode(
        context: Context,
        snapshot: BindCredentialViewState,
        captcha: String
    ) {
        if (snapshot.type == BindCredentialType.PHONE) {
            preBindPhone(
                context,
                PreBindPhoneRequest(
                    phone = snapshot.principal,
                    phoneNation = snapshot.phoneNation,
                    captcha = captcha.takeIf { it.isNotBlank() },
                    operation = "bind"
                ),
                object : BaseNetWorkListener<PhonePinResult>() {
                    override fun onSuccess(result: PhonePinResult?) {
                        if (!isCurrentSecurityCodeRequest(snapshot)) {
                            setState { copy(loading = false) }
                            return
                        }
                        setState {
                            copy(
                                pin = result?.pin.orEmpty(),
                                pinPrincipal = snapshot.principal,
                                countdownSeconds = 60,
                                loading = false
                            )
                        }
                        sendEvent(BindCredentialEvent.Toast(R.string.secure_code_sent_successfully))
                        startCountdown()
                    }

                    override fun networkFail(reason: NetWorkFailReason?) {
                        if (!isCurrentSecurityCodeRequest(snapshot)) {
                            setState { copy(loading = false) }
                            return
                        }
                        handleNetworkFailure(reason)
                    }
                }
            )
            return
        }

        preBindEmail(
            context,
            PreBindEmailRequest(
                email = snapshot.principal,
                captcha = captcha.takeIf { it.isNotBlank() },
                operation = "bind"
            ),
            object : BaseNetWorkListener<BindCredentialPinResult>() {
                override fun onSuccess(result: BindCredentialPinResult?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    setState {
                        copy(
                            pin = result?.pin.orEmpty(),
                            pinPrincipal = snapshot.principal,
                            countdownSeconds = 60,
                            loading = false
                        )
                    }
                    sendEvent(BindCredentialEvent.Toast(R.string.secure_code_sent_successfully))
                    startCountdown()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSecurityCodeRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            }
        )
    }

    /**
     * Phone verification checks the code against oldPin, with null sent as ""; email verification
     * calls bindEmail with operation "unbind" on the current address. On success, either path
     * moves the screen to BIND_NEW instead of finishing.
     */
    private fun submitCurrentPrincipal(context: Context, snapshot: BindCredentialViewState) {
        if (snapshot.type == BindCredentialType.PHONE) {
            verifySecurityCode(
                context,
                VerifySecurityCodeRequest(snapshot.code, snapshot.oldPin.orEmpty()),
                object : BaseNetWorkListener<VerifySecurityCodeResult>() {
                override fun onSuccess(result: VerifySecurityCodeResult?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    enterBindNew()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            })
            return
        }

        bindEmail(
            context,
            BindEmailRequest(
                email = snapshot.currentPrincipal,
                code = snapshot.code,
                pin = snapshot.oldPin,
                operation = "unbind"
            ),
            object : BaseNetWorkListener<BasicResponseJSON>() {
                override fun onSuccess(result: BasicResponseJSON?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    enterBindNew()
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            }
        )
    }

    /**
     * For a phone, code and pin are sent only when the state requires a verification code and are
     * null otherwise. For email, code and pin are always sent. A success ends the flow with a
     * Success event carrying the type, the new principal and the stored source.
     */
    private fun submitNewPrincipal(context: Context, snapshot: BindCredentialViewState) {
        if (snapshot.type == BindCredentialType.PHONE) {
            bindPhone(
                context,
                BindPhoneRequest(
                    phone = snapshot.principal,
                    phoneNation = snapshot.phoneNation,
                    code = snapshot.code.takeIf { snapshot.requiresVerificationCode },
                    pin = snapshot.pin.takeIf { snapshot.requiresVerificationCode },
                    operation = "bind"
                ),
                object : BaseNetWorkListener<BasicResponseJSON>() {
                    override fun onSuccess(result: BasicResponseJSON?) {
                        if (!isCurrentSubmitRequest(snapshot)) {
                            setState { copy(loading = false) }
                            return
                        }
                        // Loading is cleared before the Success event so a collector reacting to
                        // it sees an idle state.
                        setState { copy(loading = false) }
                        sendEvent(
                            BindCredentialEvent.Success(
                                snapshot.type,
                                snapshot.principal,
                                source
                            )
                        )
                    }

                    override fun networkFail(reason: NetWorkFailReason?) {
                        if (!isCurrentSubmitRequest(snapshot)) {
                            setState { copy(loading = false) }
                            return
                        }
                        handleNetworkFailure(reason)
                    }
                }
            )
            return
        }

        bindEmail(
            context,
            BindEmailRequest(
                email = snapshot.principal,
                code = snapshot.code,
                pin = snapshot.pin,
                operation = "bind"
            ),
            object : BaseNetWorkListener<BasicResponseJSON>() {
                override fun onSuccess(result: BasicResponseJSON?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    setState { copy(loading = false) }
                    sendEvent(BindCredentialEvent.Success(snapshot.type, snapshot.principal, source))
                }

                override fun networkFail(reason: NetWorkFailReason?) {
                    if (!isCurrentSubmitRequest(snapshot)) {
                        setState { copy(loading = false) }
                        return
                    }
                    handleNetworkFailure(reason)
                }
            }
        )
    }

    /**
     * The running timer belongs to the old credential's code, so it is cancelled before the
     * state's own enterBindNew performs the step change.
     */
    private fun enterBindNew() {
        countdownJob?.cancel()
        setState { enterBindNew() }
    }

    /**
     * The loop reads the live state on each pass and decrements once per second. Starting at 60,
     * it runs 60 times and ends at 0. coerceAtLeast keeps the value from going negative. If the
     * value is set to 0 elsewhere, the loop stops after the current delay. The job runs in
     * viewModelScope, so it also ends when the ViewModel is cleared.
     */
    private fun startCountdown() {
        countdownJob?.cancel()
        countdownJob = viewModelScope.launch {
            while (_viewState.value.countdownSeconds > 0) {
                delay(1000)
                setState {
                    copy(countdownSeconds = (countdownSeconds - 1).coerceAtLeast(0))
                }
            }
        }
    }

    /**
     * A reply counts only if type, step, principal, phone nation and current principal still match
     * the state it was sent from. Otherwise the reply is dropped, but loading is still cleared so the screen
     * cannot stay stuck. The code is not compared, because typing a code does not make a code
     * request stale.
     */
    private fun isCurrentSecurityCodeRequest(requestState: BindCredentialViewState): Boolean {
        val current = viewState.value
        return current.type == requestState.type &&
            current.step == requestState.step &&
            current.principal == requestState.principal &&
            current.phoneNation == requestState.phoneNation &&
            current.currentPrincipal == requestState.currentPrincipal
    }

    /**
     * Type, step, principal and current principal must match as for code requests, and the code
     * must also match, so a reply for an
     * earlier code cannot finish a submit the user has since edited.
     */
    private fun isCurrentSubmitRequest(requestState: BindCredentialViewState): Boolean {
        val current = viewState.value
        return current.type == requestState.type &&
            current.step == requestState.step &&
            current.principal == requestState.principal &&
            current.currentPrincipal == requestState.currentPrincipal &&
            current.code == requestState.code
    }

    /**
     * A blank principal gets a per-type input hint; for example, PHONE with "" gives input_mobile.
     * In VERIFY_CURRENT the format is not checked because the principal is the prefilled bound
     * value. In BIND_NEW a phone is validated with its nation through isLegalPhone, and an email
     * through PatternUtils.isEmail.
     */
    private fun BindCredentialViewState.principalErrorRes(): Int? {
        if (principal.isBlank()) {
            return if (type == BindCredentialType.PHONE) {
                R.string.input_mobile
            } else {
                R.string.recover_password_input_email
            }
        }
        if (step == BindCredentialStep.VERIFY_CURRENT) {
            return null
        }
        return if (type == BindCredentialType.PHONE) {
            when {
                MultiFactorAuthManager.isLegalPhone(principal, phoneNation) -> null
                else -> R.string.please_input_correct_phone
            }
        } else {
            when {
                PatternUtils.isEmail(principal) -> null
                else -> R.string.bind_credential_input_correct_email
            }
        }
    }

    /**
     * VERIFY_CURRENT always needs a matching old pin, whatever requiresVerificationCode says.
     * BIND_NEW needs a matching pin and a non-blank code only when a code is required. For
     * example, BIND_NEW with requiresVerificationCode false and a blank code returns null.
     */
    private fun BindCredentialViewState.submitErrorRes(): Int? {
        if (step == BindCredentialStep.VERIFY_CURRENT && !hasMatchedOldPin) {
            return R.string.bind_credential_get_code_first
        }
        if (step == BindCredentialStep.BIND_NEW && requiresVerificationCode && !hasMatchedPin) {
            return R.string.bind_credential_get_code_first
        }
        if (requiresVerificationCode && code.isBlank()) {
            return R.string.please_input_secure_code
        }
        return null
    }

    /**
     * Clears loading first, then picks one event per error code. Captcha codes become dedicated
     * events so the UI can ask for a captcha and retry. A null reason falls to the default branch
     * with code -1. There, the mapped message is shown as a toast, unless the mapper returns 0 or
     * the code is CODE_NETWORK_FAILURE; in those cases the raw reason is sent as NetworkFailure.
     */
    private fun handleNetworkFailure(reason: NetWorkFailReason?) {
        setState { copy(loading = false) }
        when (reason?.errorCode) {
            CODE_CAPTCHA_REQUIRED -> {
                sendEvent(BindCredentialEvent.CaptchaRequired)
            }
            CODE_CAPTCHA_INCORRECT -> {
                sendEvent(BindCredentialEvent.CaptchaInvalid(
                    R.string.grapha_verification_code_incorrect_or_invalid
                ))
            }
            CODE_CAPTCHA_CHECK_FAILED,
            CODE_CAPTCHA_CHECK_REJECTED -> {
                sendEvent(BindCredentialEvent.CaptchaInvalid(
                    ModularClientApiErrorMapper.messageRes(reason?.errorCode ?: -1)
                ))
            }
            CODE_SECURITY_CODE_INVALID -> {
                sendEvent(BindCredentialEvent.Toast(R.string.verification_code_incorrect_or_invalid))
            }
            else -> {
                val messageRes = ModularClientApiErrorMapper.messageRes(reason?.errorCode ?: -1)
                if (messageRes != 0 && reason?.errorCode != CODE_NETWORK_FAILURE) {
                    sendEvent(BindCredentialEvent.Toast(messageRes))
                } else {
                    sendEvent(BindCredentialEvent.NetworkFailure(reason))
                }
            }
        }
    }

    /**
     * Reducers run with the current state as receiver, so copy(...), onPrincipalChanged(...) and
     * enterBindNew() inside them call BindCredentialViewState members, not this ViewModel's
     * methods of the same name.
     */
    private fun setState(reducer: BindCredentialViewState.() -> BindCredentialViewState) {
        _viewState.value = reducer(_viewState.value)
    }

    /**
     * The Boolean returned by tryEmit is ignored, so an event that finds the buffer full is lost
     * silently.
     */
    private fun sendEvent(event: BindCredentialEvent) {
        _events.tryEmit(event)
    }

    companion object {
        // Server error codes handled specially when a request fails
        private const val CODE_CAPTCHA_REQUIRED = 202513
        private const val CODE_SECURITY_CODE_INVALID = 100100
        private const val CODE_CAPTCHA_INCORRECT = 211002
        private const val CODE_CAPTCHA_CHECK_FAILED = 202512
        private const val CODE_CAPTCHA_CHECK_REJECTED = 202514
        private const val CODE_NETWORK_FAILURE = 10011
    }

}
