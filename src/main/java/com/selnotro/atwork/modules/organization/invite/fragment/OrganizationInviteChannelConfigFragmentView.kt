/*
 * Builds and drives the screen for setting up invitation delivery by email (SMTP) or SMS, as a
 * FrameLayout that keeps no settings of its own. Every user action leaves through a constructor
 * callback, and the host pushes a whole OrganizationInviteChannelConfigViewState back in through
 * render. One SMS item layout is bound twice, for the check-in and check-out forms, and the two
 * forms are told apart only by the InviteSmsFormType passed along. Text fields report edits
 * through bind, while render writes values through setTextIfDifferent under the rendering flag so
 * that those writes do not come back as edits. Option pickers are not built here: the list of
 * labels goes to onShowOptions with an OrganizationInviteSelectionAction naming the picker.
 */
package com.selnotro.atwork.modules.organization.invite.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentOrganizationInviteChannelConfigBinding
import com.selnotro.atwork.databinding.ItemOrganizationInviteSmsConfigBinding
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelScreenState
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelValidationField
import com.selnotro.atwork.modules.organization.invite.model.InviteEmailField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsFormType
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsProvider
import com.selnotro.atwork.modules.organization.invite.model.InviteSmtpEncryption
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteChannelConfigViewState
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteSmsFormState

class OrganizationInviteChannelConfigFragmentView(
    context: Context,
    private val onBack: () -> Unit,
    private val onModeSelected: (InviteChannelMode) -> Unit,
    private val onPanelToggle: (InviteChannelMode) -> Unit,
    private val onEmailChanged: (InviteEmailField, String) -> Unit,
    private val onEncryptionSelected: (InviteSmtpEncryption) -> Unit,
    private val onSmsProviderSelected: (InviteSmsFormType, InviteSmsProvider) -> Unit,
    private val onSmsChanged: (InviteSmsFormType, InviteSmsField, String) -> Unit,
    private val onSmsTest: (InviteSmsFormType) -> Unit,
    private val onSave: () -> Unit,
    private val onRetry: () -> Unit,
    private val onShowOptions: (OrganizationInviteSelectionAction, List<String>) -> Unit,
) : FrameLayout(context) {

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child. It must be the
     * first property, because the two SMS bindings below look up their include roots with
     * findViewById on that inflated tree.
     */
    private val binding = FragmentOrganizationInviteChannelConfigBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Both SMS forms reuse one item layout. Binding it to each include root gives two separate
     * sets of views that share the same field names.
     */
    private val checkInBinding = ItemOrganizationInviteSmsConfigBinding.bind(findViewById(R.id.include_sms_check_in))
    private val checkOutBinding = ItemOrganizationInviteSmsConfigBinding.bind(findViewById(R.id.include_sms_check_out))
    /**
     * True only while render runs. The watchers added by bind check it, so text set from state is
     * not reported back as a user edit through onEmailChanged or onSmsChanged.
     */
    private var rendering = false

    /**
     * Runs after the property initializers above, so binding and both SMS bindings already exist.
     * Listeners are attached once here and never replaced; render only changes text, visibility
     * and enabled flags.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.organization_invite_channel_title)
        findViewById<View>(R.id.title_bar_common_back).setOnClickListener { onBack() }

        binding.cardEmail.setOnClickListener { onModeSelected(InviteChannelMode.EMAIL) }
        binding.cardSms.setOnClickListener { onModeSelected(InviteChannelMode.SMS) }
        binding.headerEmailPanel.setOnClickListener { onPanelToggle(InviteChannelMode.EMAIL) }
        binding.headerSmsPanel.setOnClickListener { onPanelToggle(InviteChannelMode.SMS) }
        binding.tvSave.setOnClickListener { onSave() }
        binding.tvRetry.setOnClickListener { onRetry() }
        binding.ivEmailPasswordVisibility.setOnClickListener { toggleEmailPasswordVisibility() }

        // The watchers exist before the first render, but render raises the rendering flag, so
        // filling the fields from state fires no callbacks.
        bindEmailInputs()
        bindSmsInputs(checkInBinding, InviteSmsFormType.CHECK_IN)
        bindSmsInputs(checkOutBinding, InviteSmsFormType.CHECK_OUT)
    }

    /**
     * Applies a full state snapshot on every call, comparing nothing except EditText contents. The
     * loading, error and content areas are mutually exclusive by screenState, and the save button
     * appears only together with the content.
     */
    fun render(state: OrganizationInviteChannelConfigViewState) {
        rendering = true
        binding.progressLoading.visibility = if (state.screenState == InviteChannelScreenState.LOADING) View.VISIBLE else View.GONE
        binding.layoutError.visibility = if (state.screenState == InviteChannelScreenState.ERROR) View.VISIBLE else View.GONE
        binding.svContent.visibility = if (state.screenState == InviteChannelScreenState.CONTENT) View.VISIBLE else View.GONE
        binding.tvSave.visibility = if (state.screenState == InviteChannelScreenState.CONTENT) View.VISIBLE else View.GONE

        // Which panel is present depends on selectedMode, while whether its body is open depends
        // on the matching expanded flag. An expanded flag for the unselected mode changes nothing
        // visible, because that whole panel is gone. The arrow turns 180 degrees when open.
        binding.panelEmail.visibility = if (state.selectedMode == InviteChannelMode.EMAIL) View.VISIBLE else View.GONE
        binding.panelSms.visibility = if (state.selectedMode == InviteChannelMode.SMS) View.VISIBLE else View.GONE
        binding.contentEmailPanel.visibility = if (state.emailPanelExpanded) View.VISIBLE else View.GONE
        binding.contentSmsPanel.visibility = if (state.smsPanelExpanded) View.VISIBLE else View.GONE
        binding.ivEmailPanelArrow.rotation = if (state.emailPanelExpanded) 180f else 0f
        binding.ivSmsPanelArrow.rotation = if (state.smsPanelExpanded) 180f else 0f

        binding.cardEmail.setBackgroundResource(
            if (state.selectedMode == InviteChannelMode.EMAIL) R.drawable.shape_organization_invite_channel_card_selected else R.drawable.shape_organization_invite_channel_card
        )
        binding.cardSms.setBackgroundResource(
            if (state.selectedMode == InviteChannelMode.SMS) R.drawable.shape_organization_invite_channel_card_selected else R.drawable.shape_organization_invite_channel_card
        )

        renderStatus(binding.tvEmailStatus, state.emailConfigured)
        renderStatus(binding.tvSmsStatus, state.smsConfigured)

        // setTextIfDifferent leaves the caret where the user put it: when the state holds exactly
        // the text just typed, no setText happens. The port is held as a String, so no number
        // parsing takes place here.
        binding.etSmtpHost.setTextIfDifferent(state.email.host)
        binding.etSmtpPort.setTextIfDifferent(state.email.port)
        binding.etEmailAccount.setTextIfDifferent(state.email.account)
        binding.etEmailPassword.setTextIfDifferent(state.email.password)
        binding.etEmailAlias.setTextIfDifferent(state.email.accountAlias)
        // Encryption is a TextView rather than an input, so its label is simply rewritten on each
        // render.
        binding.tvSmtpEncryption.text = encryptionTitle(state.email.encryption)

        // While saving, every input on both SMS forms and in the email panel is disabled.
        // testingSms is passed as is, so each form can tell whether a test runs on itself or on
        // the other form.
        renderSmsForm(checkInBinding, state.sms.checkIn, InviteSmsFormType.CHECK_IN, state.testingSms, !state.saving)
        renderSmsForm(checkOutBinding, state.sms.checkOut, InviteSmsFormType.CHECK_OUT, state.testingSms, !state.saving)
        setEmailInteractionsEnabled(!state.saving)

        binding.cardEmail.isEnabled = !state.saving
        binding.cardSms.isEnabled = !state.saving
        binding.tvSave.isEnabled = !state.saving
        binding.tvSave.alpha = if (state.saving) 0.45f else 1f
        // Cleared at the end so that later typing by the user reaches the callbacks again.
        rendering = false
    }

    fun getFakeStatusBarView(): View = findViewById(R.id.v_fake_statusbar)

    /**
     * Maps each validation field to its localized label. The when expression must cover every
     * constant, so a new InviteChannelValidationField constant does not compile until a label is
     * chosen here. SMS_RECIPIENT has a label but no input view in smsFieldView.
     */
    fun fieldTitle(field: InviteChannelValidationField): String = context.getString(
        when (field) {
            InviteChannelValidationField.SMTP_HOST -> R.string.organization_invite_smtp_server
            InviteChannelValidationField.SMTP_PORT -> R.string.organization_invite_smtp_port
            InviteChannelValidationField.EMAIL_ACCOUNT -> R.string.organization_invite_sender_email
            InviteChannelValidationField.EMAIL_PASSWORD -> R.string.organization_invite_password
            InviteChannelValidationField.EMAIL_ALIAS -> R.string.organization_invite_sender_alias
            InviteChannelValidationField.SMS_PROVIDER -> R.string.organization_invite_sms_provider
            InviteChannelValidationField.SMS_SIGN -> R.string.organization_invite_sms_sign
            InviteChannelValidationField.SMS_ENTERPRISE_CODE -> R.string.organization_invite_sms_enterprise_code
            InviteChannelValidationField.SMS_TEMPLATE -> R.string.organization_invite_sms_template
            InviteChannelValidationField.SMS_APP_ID -> R.string.organization_invite_sms_app_id
            InviteChannelValidationField.SMS_APP_KEY -> R.string.organization_invite_sms_app_key
            InviteChannelValidationField.SMS_VARS -> R.string.organization_invite_sms_vars
            InviteChannelValidationField.SMS_GATEWAY -> R.string.organization_invite_sms_gateway
            InviteChannelValidationField.SMS_SENDER -> R.string.organization_invite_sms_sender
            InviteChannelValidationField.SMS_FREE_TYPE -> R.string.organization_invite_sms_free_type
            InviteChannelValidationField.SMS_RECIPIENT -> R.string.organization_invite_phone
        }
    )

    /**
     * Email fields map straight to their inputs. Every other field is looked up in the SMS form
     * named by formType, which defaults to CHECK_IN when null. A field with no view, such as
     * SMS_RECIPIENT, yields null and the call then does nothing.
     */
    fun focusValidation(field: InviteChannelValidationField, formType: InviteSmsFormType?) {
        val view = when (field) {
            InviteChannelValidationField.SMTP_HOST -> binding.etSmtpHost
            InviteChannelValidationField.SMTP_PORT -> binding.etSmtpPort
            InviteChannelValidationField.EMAIL_ACCOUNT -> binding.etEmailAccount
            InviteChannelValidationField.EMAIL_PASSWORD -> binding.etEmailPassword
            InviteChannelValidationField.EMAIL_ALIAS -> binding.etEmailAlias
            else -> smsFieldView(formType ?: InviteSmsFormType.CHECK_IN, field)
        }
        view?.requestFocus()
        view?.let { target ->
            binding.svContent.post {
                val rect = Rect()
                target.getDrawingRect(rect)
                binding.svContent.offsetDescendantRectToMyCoords(target, rect)
                binding.svContent.smoothScrollTo(0, rect.top)
            }
        }
    }

    /**
     * Each email EditText reports its whole current text, not a change, tagged with its
     * InviteEmailField.
     */
    private fun bindEmailInputs() {
        binding.etSmtpHost.bind { onEmailChanged(InviteEmailField.HOST, it) }
        binding.etSmtpPort.bind { onEmailChanged(InviteEmailField.PORT, it) }
        binding.etEmailAccount.bind { onEmailChanged(InviteEmailField.ACCOUNT, it) }
        binding.etEmailPassword.bind { onEmailChanged(InviteEmailField.PASSWORD, it) }
        binding.etEmailAlias.bind { onEmailChanged(InviteEmailField.ACCOUNT_ALIAS, it) }
        // The encryption choices are built from InviteSmtpEncryption.entries with labels from
        // encryptionTitle, so the list follows the enum's declaration order.
        binding.tvSmtpEncryption.setOnClickListener {
            showOptions(
                OrganizationInviteSelectionAction.SMTP_ENCRYPTION,
                InviteSmtpEncryption.entries.map { encryptionTitle(it) }
            )
        }
    }

    /**
     * The binding parameter shadows the class property: inside this method binding is one SMS
     * form, and the fragment layout cannot be reached by that name. It is called once per form
     * from init, so each form's listeners capture their own type.
     */
    private fun bindSmsInputs(binding: ItemOrganizationInviteSmsConfigBinding, type: InviteSmsFormType) {
        binding.tvFormTitle.setText(
            if (type == InviteSmsFormType.CHECK_IN) R.string.organization_invite_sms_check_in else R.string.organization_invite_sms_check_out
        )
        // UNKNOWN is filtered out of the choices, so the list follows entries order without it. A
        // stored UNKNOWN provider can be displayed but not picked.
        binding.tvProvider.setOnClickListener {
            showOptions(
                if (type == InviteSmsFormType.CHECK_IN) OrganizationInviteSelectionAction.SMS_PROVIDER_CHECK_IN
                else OrganizationInviteSelectionAction.SMS_PROVIDER_CHECK_OUT,
                InviteSmsProvider.entries.filterNot { it == InviteSmsProvider.UNKNOWN }.map { providerTitle(it) }
            )
        }
        binding.etSign.bind { onSmsChanged(type, InviteSmsField.SIGN, it) }
        binding.etEnterpriseCode.bind { onSmsChanged(type, InviteSmsField.ENTERPRISE_CODE, it) }
        binding.etTemplate.bind { onSmsChanged(type, InviteSmsField.TEMPLATE, it) }
        binding.etAppId.bind { onSmsChanged(type, InviteSmsField.APP_ID, it) }
        binding.etAppKey.bind { onSmsChanged(type, InviteSmsField.APP_KEY, it) }
        binding.etGateway.bind { onSmsChanged(type, InviteSmsField.GATEWAY_ADDRESS, it) }
        binding.etSender.bind { onSmsChanged(type, InviteSmsField.SENDER, it) }
        // The vars choices are the fixed strings "1" and "2", passed as labels without
        // localization.
        binding.tvVars.setOnClickListener {
            showOptions(
                if (type == InviteSmsFormType.CHECK_IN) OrganizationInviteSelectionAction.SMS_VARS_CHECK_IN
                else OrganizationInviteSelectionAction.SMS_VARS_CHECK_OUT,
                listOf("1", "2")
            )
        }
        // Free type is offered as two localized labels. renderSmsForm shows the industry label for
        // a stored "2" and the government label for a stored "3".
        binding.tvFreeType.setOnClickListener {
            showOptions(
                if (type == InviteSmsFormType.CHECK_IN) OrganizationInviteSelectionAction.SMS_FREE_TYPE_CHECK_IN
                else OrganizationInviteSelectionAction.SMS_FREE_TYPE_CHECK_OUT,
                listOf(context.getString(R.string.organization_invite_sms_free_industry), context.getString(R.string.organization_invite_sms_free_government))
            )
        }
        // Only the form type is passed; the callback receives none of the field values.
        binding.tvTest.setOnClickListener { onSmsTest(type) }
    }

    /**
     * binding is shadowed here in the same way as in bindSmsInputs. The method writes one form's
     * values, then shows or hides the groups that belong to each provider, then applies the
     * enabled flags.
     */
    private fun renderSmsForm(
        binding: ItemOrganizationInviteSmsConfigBinding,
        form: OrganizationInviteSmsFormState,
        type: InviteSmsFormType,
        testing: InviteSmsFormType?,
        interactionsEnabled: Boolean,
    ) {
        // An UNKNOWN provider shows the raw providerIdentifier from state instead of a localized
        // title, so an identifier this enum does not know is still displayed.
        binding.tvProvider.text = if (form.provider == InviteSmsProvider.UNKNOWN) form.providerIdentifier else providerTitle(form.provider)
        binding.etSign.setTextIfDifferent(form.sign)
        binding.etEnterpriseCode.setTextIfDifferent(form.enterpriseCode)
        binding.etTemplate.setTextIfDifferent(form.template)
        binding.etAppId.setTextIfDifferent(form.appId)
        binding.etAppKey.setTextIfDifferent(form.appKey)
        binding.etGateway.setTextIfDifferent(form.gatewayAddress)
        binding.etSender.setTextIfDifferent(form.sender)
        binding.tvVars.text = form.vars
        // Any freeType other than "2" or "3" clears the label.
        binding.tvFreeType.text = when (form.freeType) {
            "2" -> context.getString(R.string.organization_invite_sms_free_industry)
            "3" -> context.getString(R.string.organization_invite_sms_free_government)
            else -> ""
        }

        // Only ALIYUN switches the two credential labels to the access key wording. Every other
        // provider, UNKNOWN included, uses the plain app id and app key labels.
        binding.tvAppIdLabel.setText(if (form.provider == InviteSmsProvider.ALIYUN) R.string.organization_invite_sms_access_key_id else R.string.organization_invite_sms_app_id_only)
        binding.tvAppKeyLabel.setText(if (form.provider == InviteSmsProvider.ALIYUN) R.string.organization_invite_sms_access_key_secret else R.string.organization_invite_sms_app_key_only)
        // Group visibility by provider: sign shows for every provider except UMS and ZHIXUNTONG,
        // enterprise code only for UMS, vars only for TENCENT, gateway and sender only for HUAWEI,
        // and free type only for ZHIXUNTONG. For example, HUAWEI shows sign, gateway and sender,
        // while UNKNOWN shows only sign among these groups. Template, app id and app key are not
        // toggled here.
        binding.groupSign.visibility = if (form.provider !in setOf(InviteSmsProvider.UMS, InviteSmsProvider.ZHIXUNTONG)) View.VISIBLE else View.GONE
        binding.groupEnterpriseCode.visibility = if (form.provider == InviteSmsProvider.UMS) View.VISIBLE else View.GONE
        binding.groupVars.visibility = if (form.provider == InviteSmsProvider.TENCENT) View.VISIBLE else View.GONE
        binding.groupGateway.visibility = if (form.provider == InviteSmsProvider.HUAWEI) View.VISIBLE else View.GONE
        binding.groupSender.visibility = if (form.provider == InviteSmsProvider.HUAWEI) View.VISIBLE else View.GONE
        binding.groupFreeType.visibility = if (form.provider == InviteSmsProvider.ZHIXUNTONG) View.VISIBLE else View.GONE
        // The test button stays hidden unless the form state reports a meaningful configuration.
        binding.tvTest.visibility = if (form.hasMeaningfulConfiguration()) View.VISIBLE else View.GONE

        binding.tvProvider.isEnabled = interactionsEnabled
        binding.etSign.isEnabled = interactionsEnabled
        binding.etEnterpriseCode.isEnabled = interactionsEnabled
        binding.etTemplate.isEnabled = interactionsEnabled
        binding.etAppId.isEnabled = interactionsEnabled
        binding.etAppKey.isEnabled = interactionsEnabled
        binding.tvVars.isEnabled = interactionsEnabled
        binding.etGateway.isEnabled = interactionsEnabled
        binding.etSender.isEnabled = interactionsEnabled
        binding.tvFreeType.isEnabled = interactionsEnabled
        // The test button is enabled only when nothing is saving and no test runs on either form,
        // but it is dimmed only for the form under test or while saving. With testingSms =
        // CHECK_IN and no save, the check-in button is disabled at 0.45 alpha and the check-out
        // button is disabled at full alpha.
        binding.tvTest.isEnabled = interactionsEnabled && testing == null
        binding.tvTest.alpha = if (interactionsEnabled && testing != type) 1f else 0.45f
    }

    /**
     * Matches the SMS enabling for the email panel, including the password visibility toggle.
     */
    private fun setEmailInteractionsEnabled(enabled: Boolean) {
        binding.etSmtpHost.isEnabled = enabled
        binding.etSmtpPort.isEnabled = enabled
        binding.tvSmtpEncryption.isEnabled = enabled
        binding.etEmailAccount.isEnabled = enabled
        binding.etEmailPassword.isEnabled = enabled
        binding.ivEmailPasswordVisibility.isEnabled = enabled
        binding.etEmailAlias.isEnabled = enabled
    }

    /**
     * binding is shadowed here by the chosen form's binding. Returns null for the email fields and
     * SMS_RECIPIENT, which focusValidation treats as nothing to focus.
     */
    private fun smsFieldView(type: InviteSmsFormType, field: InviteChannelValidationField): View? {
        val binding = if (type == InviteSmsFormType.CHECK_IN) checkInBinding else checkOutBinding
        return when (field) {
            InviteChannelValidationField.SMS_PROVIDER -> binding.tvProvider
            InviteChannelValidationField.SMS_SIGN -> binding.etSign
            InviteChannelValidationField.SMS_ENTERPRISE_CODE -> binding.etEnterpriseCode
            InviteChannelValidationField.SMS_TEMPLATE -> binding.etTemplate
            InviteChannelValidationField.SMS_APP_ID -> binding.etAppId
            InviteChannelValidationField.SMS_APP_KEY -> binding.etAppKey
            InviteChannelValidationField.SMS_VARS -> binding.tvVars
            InviteChannelValidationField.SMS_GATEWAY -> binding.etGateway
            InviteChannelValidationField.SMS_SENDER -> binding.etSender
            InviteChannelValidationField.SMS_FREE_TYPE -> binding.tvFreeType
            else -> null
        }
    }

    /**
     * Text, color and background all follow the one flag. The colors are fixed hex strings parsed
     * on every call.
     */
    private fun renderStatus(view: TextView, configured: Boolean) {
        view.setText(if (configured) R.string.organization_invite_channel_configured else R.string.organization_invite_channel_unconfigured)
        view.setTextColor(Color.parseColor(if (configured) "#009A44" else "#D76C00"))
        view.setBackgroundResource(
            if (configured) R.drawable.shape_organization_invite_status_configured else R.drawable.shape_organization_invite_status_unconfigured
        )
    }

    /**
     * Adds a watcher and never removes it, so bind must run only once per field. A second call
     * would report each edit twice.
     */
    private fun EditText.bind(callback: (String) -> Unit) {
        addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (!rendering) callback(s.toString())
            }
        })
    }

    /**
     * Compares the current text as a String and calls setText only on a real difference; setText
     * would otherwise move the cursor and fire the watcher. A null current text always leads to
     * setText.
     */
    private fun EditText.setTextIfDifferent(value: String) {
        if (text?.toString() != value) setText(value)
    }

    /**
     * The shown or hidden state is read from the EditText itself, not from the view state, so
     * render calls do not reset it. The caret position is taken as the text length before the
     * switch and restored after it, which leaves the cursor at the end.
     */
    private fun toggleEmailPasswordVisibility() {
        val editText = binding.etEmailPassword
        val selectionStart = editText.text?.length ?: 0
        val currentMethod = editText.transformationMethod
        val isCurrentlyHidden = currentMethod is PasswordTransformationMethod

        editText.transformationMethod = if (isCurrentlyHidden) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }

        // Shows the open-eye icon after revealing the password and the closed-eye icon after
        // hiding it.
        binding.ivEmailPasswordVisibility.setImageResource(if (isCurrentlyHidden) R.mipmap.icon_open_eye else R.mipmap.icon_close_eye)
        editText.setSelection(selectionStart)
    }

    /**
     * The when covers every provider, and UNKNOWN maps to the generic provider label.
     */
    private fun providerTitle(provider: InviteSmsProvider): String = context.getString(
        when (provider) {
            InviteSmsProvider.ALIYUN -> R.string.organization_invite_provider_aliyun
            InviteSmsProvider.TENCENT -> R.string.organization_invite_provider_tencent
            InviteSmsProvider.HUAWEI -> R.string.organization_invite_provider_huawei
            InviteSmsProvider.EMAY -> R.string.organization_invite_provider_emay
            InviteSmsProvider.SMSBAO -> R.string.organization_invite_provider_smsbao
            InviteSmsProvider.UMS -> R.string.organization_invite_provider_ums
            InviteSmsProvider.ZHIXUNTONG -> R.string.organization_invite_provider_zhixuntong
            InviteSmsProvider.UNKNOWN -> R.string.organization_invite_sms_provider
        }
    )

    /**
     * Both the option list and the displayed value take their labels from this one mapping, so the
     * shown text matches the entry that was listed.
     */
    private fun encryptionTitle(encryption: InviteSmtpEncryption): String = context.getString(
        when (encryption) {
            InviteSmtpEncryption.SSL_TLS -> R.string.organization_invite_smtp_ssl_tls
            InviteSmtpEncryption.STARTTLS -> R.string.organization_invite_smtp_starttls
            InviteSmtpEncryption.NONE -> R.string.organization_invite_smtp_none
        }
    )

    /**
     * Single exit for every picker. The action value tells the host which field the chosen label
     * belongs to.
     */
    private fun showOptions(action: OrganizationInviteSelectionAction, items: List<String>) {
        onShowOptions(action, items)
    }
}
