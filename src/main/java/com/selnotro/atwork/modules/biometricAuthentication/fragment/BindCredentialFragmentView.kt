/*
 * A full-screen view for verifying or binding a phone number or email address. User input leaves
 * through the constructor callbacks, and everything drawn comes in through render. Each render
 * call redraws the title bar, the inputs, the send-code and action buttons, and the loading dialog
 * from one BindCredentialViewState. Apart from the widgets themselves the view keeps no form data,
 * so an edit shows up only once the callback owner passes a new state back to render. clear
 * dismisses the progress dialog that renderLoading may have opened.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.component.relativeLayout.FixedRelativeLayout
import com.selnotro.atwork.databinding.FragmentBindCredentialBinding
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialInputField
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialStep
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialViewState
import com.selnotro.atwork.utils.ViewHelper

/**
 * Each lambda is called straight from a widget listener with no checks of its own. The only
 * exception is onPhoneNationClick from the arrow, which first checks that the nation row is
 * enabled.
 */
class BindCredentialFragmentView(
    context: Context,
    private val onBackClick: () -> Unit,
    private val onPrincipalChanged: (String) -> Unit,
    private val onCodeChanged: (String) -> Unit,
    private val onInputFocusChanged: (BindCredentialInputField, Boolean) -> Unit,
    private val onClearInputClick: (BindCredentialInputField) -> Unit,
    private val onPhoneNationClick: () -> Unit,
    private val onSendCodeClick: () -> Unit,
    private val onActionClick: () -> Unit,
) : FixedRelativeLayout(context) {

    /**
     * Inflating with attachToRoot true makes the layout a child of this view. The findViewById
     * lookups below depend on that, so they must stay declared after binding.
     */
    private val binding = FragmentBindCredentialBinding.inflate(LayoutInflater.from(context), this, true)
    private val progressDialogHelper = ProgressDialogHelper(context)
    private val backView = findViewById<View>(R.id.title_bar_common_back)
    private val titleView = findViewById<TextView>(R.id.title_bar_common_title)
    private val actionView = findViewById<TextView>(R.id.title_bar_common_right_text)

    val fakeStatusBarView = findViewById<View>(R.id.v_fake_statusbar)

    init {
        // The view fills its parent whatever container it is added to.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The action text stays visible at all times. renderActions controls only whether it is
        // enabled and how opaque it is.
        actionView.visibility = View.VISIBLE
        registerListeners()
    }

    /**
     * The parts are independent setters, but renderLoading comes last, so the dialog appears over
     * a screen that has already been updated.
     */
    fun render(state: BindCredentialViewState) {
        renderTitle(state)
        renderInputs(state)
        renderActions(state)
        renderLoading(state)
    }

    fun clear() {
        progressDialogHelper.dismiss()
    }

    private fun registerListeners() {
        backView.setOnClickListener { onBackClick() }
        actionView.setOnClickListener { onActionClick() }
        binding.tvSendCode.setOnClickListener { onSendCodeClick() }
        binding.llPhoneNation.setOnClickListener { onPhoneNationClick() }
        // The arrow follows its row, so a tap on either calls onPhoneNationClick while the row is enabled.
        binding.ivPhoneNationArrow.setOnClickListener { if (binding.llPhoneNation.isEnabled) onPhoneNationClick() }
        binding.ivPrincipalClear.setOnClickListener { onClearInputClick(BindCredentialInputField.PRINCIPAL) }
        binding.etPrincipal.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChanged(BindCredentialInputField.PRINCIPAL, hasFocus)
        }
        binding.etCode.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChanged(BindCredentialInputField.CODE, hasFocus)
        }
        // These watchers also fire when render calls setTextIfNeeded, so state text is sent back
        // through onPrincipalChanged or onCodeChanged. The inequality check there stops this when
        // the state already matches.
        binding.etPrincipal.addTextChangedListener(stateWatcher { onPrincipalChanged(it.toString()) })
        binding.etCode.addTextChangedListener(stateWatcher { onCodeChanged(it.toString()) })
    }

    /**
     * Wraps a lambda so that only afterTextChanged is forwarded, passing the final Editable.
     */
    private fun stateWatcher(onTextChanged: (Editable) -> Unit): TextWatcherAdapter {
        return object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                onTextChanged(s)
            }
        }
    }

    private fun renderTitle(state: BindCredentialViewState) {
        // The title comes from type and step together. For example, EMAIL at VERIFY_CURRENT gives
        // the current-email title, and EMAIL at any other step gives the new-email title.
        titleView.setText(
            when (state.type) {
                BindCredentialType.PHONE -> if (state.step == BindCredentialStep.VERIFY_CURRENT) {
                    R.string.bind_credential_current_phone
                } else {
                    R.string.bind_credential_new_phone
                }

                BindCredentialType.EMAIL -> if (state.step == BindCredentialStep.VERIFY_CURRENT) {
                    R.string.bind_credential_current_email
                } else {
                    R.string.bind_credential_new_email
                }
            }
        )
        // VERIFY_CURRENT shows next step, and every other step shows save. The same actionView
        // sends onActionClick either way.
        actionView.setText(if (state.step == BindCredentialStep.VERIFY_CURRENT) R.string.next_step else R.string.save)
        backView.visibility = if (!state.hideBackButton) View.VISIBLE else View.GONE
    }

    private fun renderInputs(state: BindCredentialViewState) {
        val isPhone = state.type == BindCredentialType.PHONE
        binding.llPhoneNation.visibility = if (isPhone) View.VISIBLE else View.GONE
        // The prefix is set even when the row is hidden for email. For example, phoneNation 86 is
        // shown as "+86".
        binding.tvPhoneNation.text = "+${state.phoneNation}"
        // The row can be tapped only for phone when the principal is editable. When it can't, the
        // arrow fades to 0.35, and the arrow's listener checks this same flag.
        binding.llPhoneNation.isEnabled = isPhone && state.isPrincipalEditable
        binding.ivPhoneNationArrow.alpha = if (binding.llPhoneNation.isEnabled) 1f else 0.35f

        binding.etPrincipal.isEnabled = state.isPrincipalEditable
        binding.etPrincipal.hint = context.getString(
            if (isPhone) R.string.input_mobile else R.string.recover_password_input_email
        )
        // The input type follows the credential type. Phone uses the phone keypad, and email uses
        // a text field with the email variation.
        binding.etPrincipal.setInputTypeIfNeeded(
            if (isPhone) {
                InputType.TYPE_CLASS_PHONE
            } else {
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        )

        binding.etCode.hint = context.getString(
            if (isPhone) R.string.input_code else R.string.recover_password_input_email_code
        )
        // The code row is GONE rather than INVISIBLE, so the layout closes up when no code is
        // needed.
        binding.rlCodeInput.visibility = if (state.requiresVerificationCode) View.VISIBLE else View.GONE

        binding.etPrincipal.setTextIfNeeded(state.principal)
        binding.etCode.setTextIfNeeded(state.code)
        renderInputFocusAndClear(state)
    }

    private fun renderInputFocusAndClear(state: BindCredentialViewState) {
        // INVISIBLE keeps the icon's space reserved, so the principal text does not shift as the
        // icon appears and disappears.
        binding.ivPrincipalClear.visibility =
            if (state.shouldShowClearIcon(BindCredentialInputField.PRINCIPAL)) View.VISIBLE else View.INVISIBLE
        ViewHelper.focusOnLine(binding.vPrincipalInputLine, state.isInputLineFocused(BindCredentialInputField.PRINCIPAL))
        ViewHelper.focusOnLine(binding.vCodeInputLine, state.isInputLineFocused(BindCredentialInputField.CODE))
    }

    private fun renderActions(state: BindCredentialViewState) {
        // A countdown takes priority. Without one, the label asks to get a code only when pin and
        // oldPin are both null or blank. For example, pin null with oldPin "x" shows the resend
        // label.
        binding.tvSendCode.text = when {
            state.isCountingDown -> context.getString(R.string.recover_password_countdown, state.countdownSeconds)
            state.pin.isNullOrBlank() && state.oldPin.isNullOrBlank() -> context.getString(R.string.get_sms_code)
            else -> context.getString(R.string.re_send_secure_code)
        }
        // Enabled and faded both follow canSendCode alone, whatever label is showing.
        binding.tvSendCode.isEnabled = state.canSendCode
        binding.tvSendCode.alpha = if (state.canSendCode) 1f else 0.5f
        actionView.isEnabled = state.actionEnabled
        actionView.alpha = if (state.actionEnabled) 1f else 0.5f
    }

    private fun renderLoading(state: BindCredentialViewState) {
        // The dialog is shown or dismissed on every render, so its visibility always matches
        // state.loading.
        if (state.loading) {
            progressDialogHelper.show()
        } else {
            progressDialogHelper.dismiss()
        }
    }

    // Only touch the text when it differs, so the cursor and watchers aren't reset needlessly
    private fun EditText.setTextIfNeeded(text: String) {
        if (this.text.toString() != text) {
            setText(text)
        }
    }

    /**
     * render runs on every state update, so the input type is assigned only when it actually
     * changes.
     */
    private fun EditText.setInputTypeIfNeeded(inputType: Int) {
        if (this.inputType != inputType) {
            this.inputType = inputType
        }
    }
}
