/*
 * Inflates the recover-password layout into itself, then turns every click, focus change and text
 * edit into a call on one of the constructor callbacks. It never changes its own state in
 * response. The caller redraws it by passing a RecoverPasswordViewState to render, which applies
 * tabs, inputs, action buttons and the loading dialog in that order. Text and input type are
 * written only when they differ from the state, because setText notifies the text watchers
 * registered here. clear dismisses the progress dialog.
 */
package com.selnotro.atwork.modules.login.fragment

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.component.relativeLayout.FixedRelativeLayout
import com.selnotro.atwork.databinding.FragmentRecoverPasswordBinding
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.login.model.RecoverPasswordInputField
import com.selnotro.atwork.modules.login.model.RecoverPasswordMode
import com.selnotro.atwork.modules.login.model.RecoverPasswordViewState
import com.selnotro.atwork.utils.ViewHelper

/**
 * 重置密码页面视图
 *
 * 负责页面布局交互、状态渲染
 */
class RecoverPasswordFragmentView(
    context: Context,
    private val onBackClick: () -> Unit,
    private val onModeClick: (RecoverPasswordMode) -> Unit,
    private val onPrincipalChanged: (String) -> Unit,
    private val onCodeChanged: (String) -> Unit,
    private val onPasswordChanged: (String) -> Unit,
    private val onConfirmPasswordChanged: (String) -> Unit,
    private val onInputFocusChanged: (RecoverPasswordInputField, Boolean) -> Unit,
    private val onClearInputClick: (RecoverPasswordInputField) -> Unit,
    private val onSendCodeClick: () -> Unit,
    private val onConfirmClick: () -> Unit,
) : FixedRelativeLayout(context) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FixedRelativeLayout.
     */
    private val binding: FragmentRecoverPasswordBinding

    /**
     * A single dialog for the view's whole life. renderLoading shows or dismisses it on every
     * render, and clear dismisses it.
     */
    private val progressDialogHelper: ProgressDialogHelper
    private val backView: View
    private val titleView: TextView
    /**
     * Public, unlike the other views, so code outside this class can reach the fake status bar.
     */
    val fakeStatusBarView: View

    init {
        // Inflation must come before the findViewById calls below, because the title bar and
        // status bar views exist only inside the inflated hierarchy.
        binding = FragmentRecoverPasswordBinding.inflate(LayoutInflater.from(context), this, true)
        progressDialogHelper = ProgressDialogHelper(context)
        backView = findViewById(R.id.title_bar_common_back)
        titleView = findViewById(R.id.title_bar_common_title)
        fakeStatusBarView = findViewById(R.id.v_fake_statusbar)

        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        titleView.setText(R.string.forget_pwd)

        // Listeners are registered last, once every view is bound. Any later setText from render
        // will also reach these watchers.
        registerListeners()
    }

    /**
     * Each call reapplies the whole state. Only text content and input type are skipped when they
     * already match.
     */
    fun render(state: RecoverPasswordViewState) {
        renderTabs(state)
        renderInputs(state)
        renderActions(state)
        renderLoading(state)
    }

    /**
     * Dismisses the dialog so a shown dialog is not left open once the view is discarded.
     */
    fun clear() {
        progressDialogHelper.dismiss()
    }

    /**
     * The account and code values are reported trimmed, while both passwords are reported raw, so
     * spaces in them count. The code field has no clear button.
     */
    private fun registerListeners() {
        backView.setOnClickListener { onBackClick() }
        binding.tvPhoneTab.setOnClickListener { onModeClick(RecoverPasswordMode.PHONE) }
        binding.tvEmailTab.setOnClickListener { onModeClick(RecoverPasswordMode.EMAIL) }
        binding.tvSendCode.setOnClickListener { onSendCodeClick() }
        binding.tvConfirm.setOnClickListener { onConfirmClick() }
        binding.ivPrincipalClear.setOnClickListener { onClearInputClick(RecoverPasswordInputField.PRINCIPAL) }
        binding.ivPasswordClear.setOnClickListener { onClearInputClick(RecoverPasswordInputField.PASSWORD) }
        binding.ivConfirmPasswordClear.setOnClickListener { onClearInputClick(RecoverPasswordInputField.CONFIRM_PASSWORD) }

        binding.etPrincipal.setOnFocusChangeListener { _, hasFocus -> onInputFocusChanged(RecoverPasswordInputField.PRINCIPAL, hasFocus) }
        binding.etCode.setOnFocusChangeListener { _, hasFocus -> onInputFocusChanged(RecoverPasswordInputField.CODE, hasFocus) }
        binding.etPassword.setOnFocusChangeListener { _, hasFocus -> onInputFocusChanged(RecoverPasswordInputField.PASSWORD, hasFocus) }
        binding.etConfirmPassword.setOnFocusChangeListener { _, hasFocus -> onInputFocusChanged(RecoverPasswordInputField.CONFIRM_PASSWORD, hasFocus) }
        binding.etPrincipal.addTextChangedListener(stateWatcher { onPrincipalChanged(it.toString().trim()) })
        binding.etCode.addTextChangedListener(stateWatcher { onCodeChanged(it.toString().trim()) })
        binding.etPassword.addTextChangedListener(stateWatcher { onPasswordChanged(it.toString()) })
        binding.etConfirmPassword.addTextChangedListener(stateWatcher { onConfirmPasswordChanged(it.toString()) })
    }

    /**
     * Only afterTextChanged is overridden. It fires for user typing and for programmatic setText
     * alike, so callbacks also receive values written by render.
     */
    private fun stateWatcher(onTextChanged: (Editable) -> Unit): TextWatcherAdapter {
        return object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                onTextChanged(s)
            }
        }
    }

    /**
     * Any mode other than PHONE is drawn as the email tab. For example, with PHONE the phone tab
     * is bold in the primary color with its indicator visible, and the email tab is normal weight
     * with its indicator INVISIBLE. INVISIBLE keeps the indicator's space, so the tab row does not
     * shift.
     */
    private fun renderTabs(state: RecoverPasswordViewState) {
        val selectedColor = ContextCompat.getColor(context, R.color.recover_password_primary)
        val normalColor = ContextCompat.getColor(context, R.color.recover_password_text_primary)
        val phoneSelected = state.mode == RecoverPasswordMode.PHONE
        binding.tvPhoneTab.setTextColor(if (phoneSelected) selectedColor else normalColor)
        binding.tvEmailTab.setTextColor(if (phoneSelected) normalColor else selectedColor)
        binding.tvPhoneTab.setTypeface(null, if (phoneSelected) Typeface.BOLD else Typeface.NORMAL)
        binding.tvEmailTab.setTypeface(null, if (phoneSelected) Typeface.NORMAL else Typeface.BOLD)
        binding.vPhoneIndicator.visibility = if (phoneSelected) View.VISIBLE else View.INVISIBLE
        binding.vEmailIndicator.visibility = if (phoneSelected) View.INVISIBLE else View.VISIBLE
    }

    private fun renderInputs(state: RecoverPasswordViewState) {
        val phoneMode = state.mode == RecoverPasswordMode.PHONE
        binding.etPrincipal.hint = context.getString(if (phoneMode) R.string.recover_password_input_phone else R.string.recover_password_input_email)
        // Phone mode uses the phone keypad class, and email mode uses text with the email-address
        // variation. The type is compared first so an unchanged type is not reapplied on every
        // render.
        binding.etPrincipal.setInputTypeIfNeeded(if (phoneMode) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        binding.etCode.hint = context.getString(if (phoneMode) R.string.recover_password_input_sms_code else R.string.recover_password_input_email_code)
        // The account and code are reported trimmed, so the field is compared trimmed as well.
        if (binding.etPrincipal.text.toString().trim() != state.principal) binding.etPrincipal.setText(state.principal)
        if (binding.etCode.text.toString().trim() != state.code) binding.etCode.setText(state.code)
        // Passwords are compared untrimmed, matching the raw values their watchers report.
        binding.etPassword.setTextIfNeeded(state.password)
        binding.etConfirmPassword.setTextIfNeeded(state.confirmPassword)
        renderInputFocusAndClear(state)
    }

    /**
     * The code field gets only its focus line, because it has no clear icon.
     */
    private fun renderInputFocusAndClear(state: RecoverPasswordViewState) {
        renderInputChrome(RecoverPasswordInputField.PRINCIPAL, binding.ivPrincipalClear, binding.vPrincipalInputLine, state)
        renderInputLine(RecoverPasswordInputField.CODE, binding.vCodeInputLine, state)
        renderInputChrome(RecoverPasswordInputField.PASSWORD, binding.ivPasswordClear, binding.vPasswordInputLine, state)
        renderInputChrome(RecoverPasswordInputField.CONFIRM_PASSWORD, binding.ivConfirmPasswordClear, binding.vConfirmPasswordInputLine, state)
    }

    /**
     * The clear icon is hidden with INVISIBLE rather than GONE, so the input keeps the same width
     * whether or not the icon shows.
     */
    private fun renderInputChrome(
        field: RecoverPasswordInputField,
        clearView: View,
        lineView: View,
        state: RecoverPasswordViewState,
    ) {
        clearView.visibility = if (state.shouldShowClearIcon(field)) View.VISIBLE else View.INVISIBLE
        renderInputLine(field, lineView, state)
    }

    private fun renderInputLine(field: RecoverPasswordInputField, lineView: View, state: RecoverPasswordViewState) {
        ViewHelper.focusOnLine(lineView, state.isInputLineFocused(field))
    }

    /**
     * With isCountingDown true and countdownSeconds 30, the button shows the countdown string
     * formatted with 30 and is disabled. Otherwise it shows the get-code text and is enabled
     * unless loading.
     */
    private fun renderActions(state: RecoverPasswordViewState) {
        binding.tvSendCode.text = if (state.isCountingDown) {
            context.getString(R.string.recover_password_countdown, state.countdownSeconds)
        } else {
            context.getString(R.string.recover_password_get_code)
        }
        binding.tvSendCode.isEnabled = !state.isCountingDown && !state.loading
        // The alpha is read back from the enabled flag just set, so a disabled button is drawn at
        // half opacity.
        binding.tvSendCode.alpha = if (binding.tvSendCode.isEnabled) 1f else 0.5f

        // The enabled flag and the background drawable both come from confirmEnabled, so look and
        // clickability stay in step.
        binding.tvConfirm.isEnabled = state.confirmEnabled
        binding.tvConfirm.setBackgroundResource(
            if (state.confirmEnabled) R.drawable.bg_recover_password_confirm_enabled
            else R.drawable.bg_recover_password_confirm_disabled
        )
    }

    /**
     * Called on every render, so the dialog follows the loading flag rather than tracking its own
     * shown state.
     */
    private fun renderLoading(state: RecoverPasswordViewState) {
        if (state.loading) {
            progressDialogHelper.show()
        } else {
            progressDialogHelper.dismiss()
        }
    }

    /**
     * Skipping equal text avoids firing the watchers again, which would send the same value back
     * to the callbacks.
     */
    private fun EditText.setTextIfNeeded(text: String) {
        if (this.text.toString() != text) {
            setText(text)
        }
    }

    private fun EditText.setInputTypeIfNeeded(inputType: Int) {
        if (this.inputType != inputType) {
            setInputType(inputType)
        }
    }
}
