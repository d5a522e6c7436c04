/*
 * Runs the screen for configuring an organization's invite channels (email with SMTP encryption,
 * and SMS with check-in and check-out forms), connecting a custom view to a view model.
 * onCreateView builds the view with callbacks that forward user input to the view model.
 * onViewCreated collects the view model's state and one-shot events while the view is started,
 * then checks the arguments before calling initialize. Each state emission re-renders the view and
 * drives the mode-switch, SMS-test and error dialogs. Choices from a child selection dialog come
 * back through the listener method and are mapped by position to view model calls.
 */
package com.selnotro.atwork.modules.organization.invite.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelScreenState
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelValidationField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsField
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsFormType
import com.selnotro.atwork.modules.organization.invite.model.InviteSmsProvider
import com.selnotro.atwork.modules.organization.invite.model.InviteSmtpEncryption
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.modules.organization.invite.vm.OrganizationInviteChannelConfigEvent
import com.selnotro.atwork.modules.organization.invite.vm.OrganizationInviteChannelConfigVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class OrganizationInviteChannelConfigFragment : BackHandledFragment(), OrganizationInviteSelectDialogFragment.Listener {

    /**
     * Scoped to this fragment, so the same view model instance survives view recreation and keeps
     * pending state across it.
     */
    private val viewModel: OrganizationInviteChannelConfigVM by viewModels()

    /**
     * Assigned in onCreateView; getFakeStatusBar and validationMessage read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var configView: OrganizationInviteChannelConfigFragmentView

    /**
     * Each dialog field holds the dialog currently on screen or null; the fields prevent duplicate
     * dialogs and let onDestroyView dismiss whatever is open.
     */
    private var modeSwitchDialog: W6sAtworkAlertDialog? = null
    private var smsTestDialog: W6sAtworkAlertDialog? = null
    private var smsTestSuccessDialog: W6sAtworkAlertDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Most callbacks are method references straight into the view model; back closes the host
        // activity and option pickers open the child selection dialog.
        configView = OrganizationInviteChannelConfigFragmentView(
            requireContext(),
            onBack = { mActivity.finish() },
            onModeSelected = viewModel::selectMode,
            onPanelToggle = viewModel::togglePanel,
            onEmailChanged = viewModel::updateEmail,
            onEncryptionSelected = viewModel::selectEncryption,
            onSmsProviderSelected = viewModel::selectSmsProvider,
            onSmsChanged = viewModel::updateSms,
            onSmsTest = viewModel::requestSmsTest,
            onSave = viewModel::save,
            onRetry = viewModel::retry,
            onShowOptions = ::showOptions
        )
        return configView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both flows are launched as sibling coroutines inside the repeatOnLifecycle block, so
        // they run concurrently, are cancelled on stop and restart from scratch on the next start.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState
                    .onEach { state ->
                        configView.render(state)
                        // Runs on every emission, so the method must tolerate repeats: it closes
                        // the dialog when nothing is pending or a save is running, and does
                        // nothing if one is already showing.
                        renderModeSwitchDialog(state.pendingSwitchMode, state.saving)
                        // The recipient is consumed right after the success dialog opens, so the
                        // view model can clear it before later emissions render again.
                        state.pendingSmsTestSuccessRecipient?.let { recipient ->
                            showSmsTestSuccess(recipient)
                            viewModel.consumeSmsTestSuccess()
                        }
                        state.pendingError?.let { error ->
                            if (state.screenState != InviteChannelScreenState.ERROR) {
                                ErrorHandleUtil.handleError(error)
                            }
                            viewModel.consumePendingError()
                        }
                    }
                    .launchIn(this)

                viewModel.events
                    .onEach(::handleEvent)
                    .launchIn(this)
            }
        }

        // A missing org code becomes an empty string and fails the blank check below; a missing or
        // unrecognized mode name such as "foo" makes valueOf throw, runCatching yields null and
        // the mode falls back to EMAIL.
        val orgCode = arguments?.getString(EXTRA_ORG_CODE).orEmpty()
        val mode = arguments?.getString(EXTRA_MODE)
            ?.let { value -> runCatching { InviteChannelMode.valueOf(value) }.getOrNull() }
            ?: InviteChannelMode.EMAIL
        if (orgCode.isBlank()) {
            mActivity.finish()
            return
        }
        // If backend modularization is off or the organization cannot invite, the activity closes
        // and initialize is never called.
        if (!AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()
            || !OrganizationInviteService.canInvite(orgCode)
        ) {
            mActivity.finish()
            return
        }
        viewModel.initialize(orgCode, mode)
    }

    override fun getFakeStatusBar(): View {
        return configView.getFakeStatusBarView()
    }

    /**
     * Turns one-shot view model events into UI feedback; the collector above calls it for each
     * event.
     */
    private fun handleEvent(event: OrganizationInviteChannelConfigEvent) {
        when (event) {
            is OrganizationInviteChannelConfigEvent.ValidationFailed -> {
                // A bad recipient number is shown on the SMS test dialog's own input field; if
                // that dialog is gone, no message appears.
                if (event.field == InviteChannelValidationField.SMS_RECIPIENT) {
                    smsTestDialog?.mEtInputContent?.run {
                        error = validationMessage(event.field)
                        requestFocus()
                    }
                } else {
                    // Every other field is focused in the form and named in a toast.
                    configView.focusValidation(event.field, event.smsFormType)
                    AtworkToast.showToast(validationMessage(event.field))
                }
            }

            is OrganizationInviteChannelConfigEvent.PromptSmsTest -> showSmsTestDialog(event.formType)
            OrganizationInviteChannelConfigEvent.Saved -> AtworkToast.showResToast(R.string.organization_invite_saved)
            OrganizationInviteChannelConfigEvent.SmsMustBeSavedBeforeTest -> {
                AtworkToast.showResToast(R.string.organization_invite_save_before_test)
            }
        }
    }

    /**
     * The switched flag tells button choices apart from other dismissals, so cancelModeSwitch runs
     * only when neither discard nor save-and-switch was chosen.
     */
    private fun renderModeSwitchDialog(pendingMode: InviteChannelMode?, saving: Boolean) {
        // Hiding the dialog while saving keeps it closed during a save-and-switch until the view
        // model clears or restores the pending mode.
        if (pendingMode == null || saving) {
            modeSwitchDialog?.dismiss()
            modeSwitchDialog = null
            return
        }
        if (modeSwitchDialog?.isShowing == true) {
            return
        }
        var switched = false
        modeSwitchDialog = W6sAtworkAlertDialog(requireContext(), W6sAtworkAlertDialog.Type.SIMPLE).apply {
            setContent(R.string.organization_invite_unsaved_switch_message)
            setDeadBtnText(R.string.organization_invite_discard_changes)
            setBrightBtnText(R.string.organization_invite_save_switch)
            setClickDeadColorListener {
                switched = true
                viewModel.discardAndSwitch()
            }
            setClickBrightColorListener {
                switched = true
                viewModel.saveAndSwitch()
            }
            setDismissListener {
                // Nulling the field first lets the next emission with a pending mode build a fresh
                // dialog.
                modeSwitchDialog = null
                if (!switched) {
                    viewModel.cancelModeSwitch()
                }
            }
        }
        modeSwitchDialog?.show()
    }

    /**
     * Replaces any open test dialog; the entered number goes to sendSmsTest with the form type
     * captured here.
     */
    private fun showSmsTestDialog(formType: InviteSmsFormType) {
        smsTestDialog?.dismiss()
        smsTestDialog = W6sAtworkAlertDialog(requireContext(), W6sAtworkAlertDialog.Type.INPUT).apply {
            setTitleText(R.string.organization_invite_sms_test)
            setInputHint(getString(R.string.organization_invite_sms_test_phone_hint))
            setInputType(InputType.TYPE_CLASS_PHONE)
            setDeadBtnText(android.R.string.cancel)
            setBrightBtnText(android.R.string.ok)
            setOnEditInputListener {
                // The old error is cleared before sending, so a stale message does not remain if
                // this attempt passes validation.
                mEtInputContent.error = null
                viewModel.sendSmsTest(formType, it)
            }
            setClickBrightColorListenerWithDismiss { }
            setClickDeadColorListener {
                clearSmsTestDialog()
            }
            setDismissListener { clearSmsTestDialog() }
        }
        smsTestDialog?.showInput(requireActivity())
        smsTestDialog?.show()
    }

    /**
     * Closes the input dialog and any earlier success dialog, so only one test dialog is ever on
     * screen.
     */
    private fun showSmsTestSuccess(recipient: String) {
        smsTestDialog?.dismiss()
        clearSmsTestDialog()
        smsTestSuccessDialog?.dismiss()
        smsTestSuccessDialog = W6sAtworkAlertDialog(requireContext(), W6sAtworkAlertDialog.Type.CLASSIC).apply {
            setTitleText(R.string.organization_invite_sms_test)
            setContent(getString(R.string.organization_invite_sms_test_success, recipient))
            setBrightBtnText(R.string.organization_invite_known)
            setClickBrightColorListener { smsTestSuccessDialog = null }
            setDismissListener { smsTestSuccessDialog = null }
        }
        smsTestSuccessDialog?.show()
    }

    private fun clearSmsTestDialog() {
        smsTestDialog = null
    }

    /**
     * The chosen position comes back through onOrganizationInviteOptionSelected together with the
     * same action.
     */
    private fun showOptions(action: OrganizationInviteSelectionAction, items: List<String>) {
        OrganizationInviteSelectDialogFragment
            .newInstance(items, action)
            .show(childFragmentManager, "organization_invite_channel_select")
    }

    override fun onOrganizationInviteOptionSelected(
        action: OrganizationInviteSelectionAction,
        targetId: Long,
        position: Int
    ) {
        // ACCOUNT_TYPE selections are ignored on this screen.
        when (action) {
            OrganizationInviteSelectionAction.ACCOUNT_TYPE -> Unit
            OrganizationInviteSelectionAction.SMTP_ENCRYPTION -> {
                // The position indexes InviteSmtpEncryption.entries in declaration order; an
                // out-of-range position gives null and nothing happens.
                InviteSmtpEncryption.entries.getOrNull(position)?.let(viewModel::selectEncryption)
            }

            OrganizationInviteSelectionAction.SMS_PROVIDER_CHECK_IN,
            OrganizationInviteSelectionAction.SMS_PROVIDER_CHECK_OUT -> {
                // UNKNOWN is removed before indexing, so the position counts only the other
                // providers in declaration order; if UNKNOWN were declared first, position 0 would
                // pick the second entry.
                val provider = InviteSmsProvider.entries.filter { it != InviteSmsProvider.UNKNOWN }
                    .getOrNull(position)
                provider?.let { viewModel.selectSmsProvider(action.smsFormType(), it) }
            }

            OrganizationInviteSelectionAction.SMS_VARS_CHECK_IN,
            OrganizationInviteSelectionAction.SMS_VARS_CHECK_OUT -> {
                // The variable count is stored as a 1-based string: position 0 becomes "1" and
                // position 2 becomes "3".
                viewModel.updateSms(action.smsFormType(), InviteSmsField.VARS, (position + 1).toString())
            }

            OrganizationInviteSelectionAction.SMS_FREE_TYPE_CHECK_IN,
            OrganizationInviteSelectionAction.SMS_FREE_TYPE_CHECK_OUT -> {
                // Only two values are produced: position 0 stores "2" and any other position
                // stores "3".
                viewModel.updateSms(
                    action.smsFormType(),
                    InviteSmsField.FREE_TYPE,
                    if (position == 0) "2" else "3"
                )
            }
        }
    }

    /**
     * The three CHECK_IN actions map to CHECK_IN and every other action maps to CHECK_OUT, so only
     * the SMS branches above should call this.
     */
    private fun OrganizationInviteSelectionAction.smsFormType(): InviteSmsFormType {
        return when (this) {
            OrganizationInviteSelectionAction.SMS_PROVIDER_CHECK_IN,
            OrganizationInviteSelectionAction.SMS_VARS_CHECK_IN,
            OrganizationInviteSelectionAction.SMS_FREE_TYPE_CHECK_IN -> InviteSmsFormType.CHECK_IN

            else -> InviteSmsFormType.CHECK_OUT
        }
    }

    override fun onDestroyView() {
        // The dismiss listener is swapped for a no-op first so that tearing down the view does not
        // call cancelModeSwitch; the pending switch stays in the view model for the recreated
        // view.
        modeSwitchDialog?.setDismissListener { }
        modeSwitchDialog?.dismiss()
        modeSwitchDialog = null
        smsTestDialog?.dismiss()
        clearSmsTestDialog()
        smsTestSuccessDialog?.dismiss()
        smsTestSuccessDialog = null
        super.onDestroyView()
    }

    /**
     * A phone-number message is used for the SMS recipient; every other field fills the
     * required-field template with the title that configView gives for it.
     */
    private fun validationMessage(field: InviteChannelValidationField): String {
        return when (field) {
            InviteChannelValidationField.SMS_RECIPIENT -> getString(R.string.organization_invite_invalid_phone)
            else -> getString(R.string.organization_invite_required_field, configView.fieldTitle(field))
        }
    }

    companion object {
        /**
         * Argument keys read in onViewCreated; the org code must be non-blank and the mode must be
         * an InviteChannelMode name.
         */
        private const val EXTRA_ORG_CODE = "organization_invite_channel_org_code"
        private const val EXTRA_MODE = "organization_invite_channel_mode"
    }
}
