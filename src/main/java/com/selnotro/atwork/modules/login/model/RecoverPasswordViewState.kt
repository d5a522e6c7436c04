/*
 * Immutable state for the recover-password screen. Each handler returns a new copy (or this when
 * nothing changes), so the caller must keep the returned value. A requested pin is tied to the
 * principal it was sent for through pinPrincipal. Editing the principal or switching mode drops
 * that pin and disables confirm until a new pin arrives. Focus tracking and clear-icon visibility
 * come from the private focusedField and the current field texts.
 */
package com.selnotro.atwork.modules.login.model

data class RecoverPasswordViewState(
    val mode: RecoverPasswordMode = RecoverPasswordMode.PHONE,
    val principal: String = "",
    val code: String = "",
    val password: String = "",
    val confirmPassword: String = "",
    val pinId: String? = null,
    private val pinPrincipal: String? = null,
    val countdownSeconds: Int = 0,
    val loading: Boolean = false,
    private val focusedField: RecoverPasswordInputField? = null,
) {
    val isCountingDown: Boolean
        get() = countdownSeconds > 0

    /**
     * True only when a pin id exists and was issued for the principal now entered. For example, a
     * pin requested for "123" stops matching once the principal is edited to "1234".
     */
    val hasMatchedPin: Boolean
        get() = !pinId.isNullOrBlank() && pinPrincipal == principal

    /**
     * Confirm stays off while loading, and also without a matched pin, even when all four texts
     * are filled.
     */
    val confirmEnabled: Boolean
        get() = principal.isNotBlank() &&
            code.isNotBlank() &&
            password.isNotBlank() &&
            confirmPassword.isNotBlank() &&
            hasMatchedPin &&
            !loading

    fun isInputLineFocused(field: RecoverPasswordInputField): Boolean {
        return focusedField == field
    }

    fun shouldShowClearIcon(field: RecoverPasswordInputField): Boolean {
        return supportsClearIcon(field) && isInputLineFocused(field) && fieldText(field).isNotEmpty()
    }

    fun onPrincipalChanged(nextPrincipal: String): RecoverPasswordViewState {
        if (principal == nextPrincipal) {
            return this
        }
        // A pin requested for the previous principal no longer applies
        return copy(
            principal = nextPrincipal,
            pinId = null,
            pinPrincipal = null,
        )
    }

    fun onModeChanged(nextMode: RecoverPasswordMode): RecoverPasswordViewState {
        if (mode == nextMode) {
            return this
        }
        // Switching mode clears principal, code, pin and countdown, but keeps both password fields
        // and the focused field.
        return copy(
            mode = nextMode,
            principal = "",
            code = "",
            pinId = null,
            pinPrincipal = null,
            countdownSeconds = 0,
        )
    }

    /**
     * Losing focus clears focusedField only if this field held it. A late blur from a field that
     * already lost focus leaves the newer focus in place.
     */
    fun onFieldFocusChanged(field: RecoverPasswordInputField, hasFocus: Boolean): RecoverPasswordViewState {
        val nextFocusedField = when {
            hasFocus -> field
            focusedField == field -> null
            else -> focusedField
        }
        return copy(focusedField = nextFocusedField)
    }

    fun onClearInput(field: RecoverPasswordInputField): RecoverPasswordViewState {
        return when (field) {
            RecoverPasswordInputField.PRINCIPAL -> onPrincipalChanged("")
            RecoverPasswordInputField.CODE -> copy(code = "")
            RecoverPasswordInputField.PASSWORD -> copy(password = "")
            RecoverPasswordInputField.CONFIRM_PASSWORD -> copy(confirmPassword = "")
        }
    }

    private fun fieldText(field: RecoverPasswordInputField): String {
        return when (field) {
            RecoverPasswordInputField.PRINCIPAL -> principal
            RecoverPasswordInputField.CODE -> code
            RecoverPasswordInputField.PASSWORD -> password
            RecoverPasswordInputField.CONFIRM_PASSWORD -> confirmPassword
        }
    }

    /**
     * The code field never shows a clear icon, whatever its text or focus.
     */
    private fun supportsClearIcon(field: RecoverPasswordInputField): Boolean {
        return field != RecoverPasswordInputField.CODE
    }
}
