/*
 * Immutable state for a screen that binds a new phone or other principal, with an optional step
 * that first verifies the current one. Derived properties decide whether a verification code is
 * needed, whether one can be sent and whether the main action is enabled. Each event method
 * returns a new copy and does not mutate the state. A pin is stored together with the principal it
 * was obtained for, so it counts only while that principal stays unchanged.
 */
package com.selnotro.atwork.modules.biometricAuthentication.model

data class BindCredentialViewState(
    val type: BindCredentialType = BindCredentialType.PHONE,
    val step: BindCredentialStep = BindCredentialStep.BIND_NEW,
    val currentPrincipal: String = "",
    val principal: String = "",
    val phoneNation: String = "86",
    val code: String = "",
    val pin: String? = null,
    private val pinPrincipal: String? = null,
    val oldPin: String? = null,
    private val oldPinPrincipal: String? = null,
    val countdownSeconds: Int = 0,
    val loading: Boolean = false,
    val hideBackButton: Boolean = false,
    private val phoneAutoBind: Boolean = false,
    private val focusedField: BindCredentialInputField? = null
) {
    val isCountingDown: Boolean
        get() = countdownSeconds > 0

    /**
     * A code is skipped only for a PHONE type in the BIND_NEW step with phoneAutoBind set; every
     * other combination needs one.
     */
    val requiresVerificationCode: Boolean
        get() = type != BindCredentialType.PHONE || step != BindCredentialStep.BIND_NEW || !phoneAutoBind

    val canSendCode: Boolean
        get() = requiresVerificationCode && principal.isNotBlank() && !isCountingDown && !loading

    /**
     * Comparing pinPrincipal with principal means a pin obtained for entry "a" stops matching once
     * the user edits the field to "b".
     */
    val hasMatchedPin: Boolean
        get() = !pin.isNullOrBlank() && pinPrincipal == principal

    val hasMatchedOldPin: Boolean
        get() = !oldPin.isNullOrBlank() && oldPinPrincipal == currentPrincipal

    val isPrincipalEditable: Boolean
        get() = step == BindCredentialStep.BIND_NEW

    /**
     * VERIFY_CURRENT checks the old pin against currentPrincipal rather than principal. BIND_NEW
     * with no code required needs only a non-blank principal and no loading.
     */
    val actionEnabled: Boolean
        get() = when (step) {
            BindCredentialStep.VERIFY_CURRENT -> code.isNotBlank() && hasMatchedOldPin && !loading
            BindCredentialStep.BIND_NEW -> {
                principal.isNotBlank() &&
                    (
                        !requiresVerificationCode ||
                            (code.isNotBlank() && hasMatchedPin)
                        ) &&
                    !loading
            }
        }

    fun isInputLineFocused(field: BindCredentialInputField): Boolean {
        return focusedField == field
    }

    /**
     * The clear icon shows only on a focused, editable, non-empty principal field, so it stays
     * hidden in VERIFY_CURRENT.
     */
    fun shouldShowClearIcon(field: BindCredentialInputField): Boolean {
        return field == BindCredentialInputField.PRINCIPAL &&
            isPrincipalEditable &&
            isInputLineFocused(field) &&
            principal.isNotEmpty()
    }

    /**
     * Returning this when the value is unchanged keeps the code, pin and countdown through a
     * redundant callback. Any real change resets them, so a stale code or countdown never carries
     * over to the new principal.
     */
    fun onPrincipalChanged(nextPrincipal: String): BindCredentialViewState {
        if (principal == nextPrincipal) return this
        return copy(
            principal = nextPrincipal,
            code = "",
            pin = null,
            pinPrincipal = null,
            countdownSeconds = 0
        )
    }

    fun onCodeChanged(nextCode: String): BindCredentialViewState {
        return copy(code = nextCode)
    }

    /**
     * pinPrincipal does not record the nation, so clearing pin here is what stops a pin from the
     * previous nation from matching.
     */
    fun onPhoneNationChanged(nextPhoneNation: String): BindCredentialViewState {
        if (phoneNation == nextPhoneNation) return this
        return copy(
            phoneNation = nextPhoneNation,
            code = "",
            pin = null,
            pinPrincipal = null,
            countdownSeconds = 0
        )
    }

    /**
     * Losing focus clears focusedField only if that field held it, so a late blur from one field
     * does not drop focus another has just gained.
     */
    fun onFieldFocusChanged(field: BindCredentialInputField, hasFocus: Boolean): BindCredentialViewState {
        return copy(
            focusedField = if (hasFocus) {
                field
            } else if (focusedField == field) {
                null
            } else {
                focusedField
            }
        )
    }

    /**
     * Clearing the principal goes through onPrincipalChanged, so it also drops the code, pin and
     * countdown; clearing the code keeps them.
     */
    fun onClearInput(field: BindCredentialInputField): BindCredentialViewState {
        return when (field) {
            BindCredentialInputField.PRINCIPAL -> onPrincipalChanged("")
            BindCredentialInputField.CODE -> copy(code = "")
        }
    }

    /**
     * Resets all input, pins and loading, but keeps type, phoneNation, currentPrincipal,
     * hideBackButton and phoneAutoBind.
     */
    fun enterBindNew(): BindCredentialViewState {
        return copy(
            step = BindCredentialStep.BIND_NEW,
            principal = "",
            code = "",
            pin = null,
            pinPrincipal = null,
            oldPin = null,
            oldPinPrincipal = null,
            countdownSeconds = 0,
            loading = false,
            focusedField = null
        )
    }
}
