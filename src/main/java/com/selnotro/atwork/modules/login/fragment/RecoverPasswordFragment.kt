/*
 * Shows the password recovery screen and connects it to RecoverPasswordVM. The view is built in
 * onCreateView with callbacks that hand each user input straight to the view model. From
 * onViewCreated, the fragment collects viewState to redraw the view and events to run one-off
 * effects: a dialog, a toast, error handling, or a toast and then closing the activity.
 */
package com.selnotro.atwork.modules.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.modules.login.vm.RecoverPasswordEvent
import com.selnotro.atwork.modules.login.vm.RecoverPasswordVM
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class RecoverPasswordFragment : BackHandledFragment() {

    /**
     * Assigned only in onCreateView, so getFakeStatusBar or onDestroyView called before then would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var recoverPasswordFragmentView: RecoverPasswordFragmentView
    /**
     * viewModels() scopes the view model to this fragment, so input state outlives view recreation
     * such as rotation.
     */
    private val recoverPasswordVM: RecoverPasswordVM by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The callbacks keep no state of their own; onConfirmClick calls requireContext() at click
        // time rather than capturing a context here.
        recoverPasswordFragmentView = RecoverPasswordFragmentView(
            context = requireContext(),
            onBackClick = ::onBackPressed,
            onModeClick = { recoverPasswordVM.onModeChanged(it) },
            onPrincipalChanged = { recoverPasswordVM.onPrincipalChanged(it) },
            onCodeChanged = { recoverPasswordVM.onCodeChanged(it) },
            onPasswordChanged = { recoverPasswordVM.onPasswordChanged(it) },
            onConfirmPasswordChanged = { recoverPasswordVM.onConfirmPasswordChanged(it) },
            onInputFocusChanged = { field, hasFocus -> recoverPasswordVM.onFieldFocusChanged(field, hasFocus) },
            onClearInputClick = { recoverPasswordVM.onClearInput(it) },
            onSendCodeClick = { recoverPasswordVM.requestSecurityCode() },
            onConfirmClick = { recoverPasswordVM.submitRecoverCredentials(requireContext()) }
        )
        return recoverPasswordFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors share this scope and are tied to the view lifecycle. They start once
            // the view exists, stop when it is destroyed, and start again if it is recreated.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                recoverPasswordVM.viewState.onEach { recoverPasswordFragmentView.render(it) }.launchIn(this)
                recoverPasswordVM.events.onEach(::handleEvent).launchIn(this)
            }
        }
    }

    override fun getFakeStatusBar(): View = recoverPasswordFragmentView.fakeStatusBarView

    override fun onDestroyView() {
        recoverPasswordFragmentView.clear()
        super.onDestroyView()
    }

    private fun handleEvent(event: RecoverPasswordEvent) {
        // A NetworkFailure reason is passed to the shared handler under the Login module instead
        // of being shown here.
        when (event) {
            is RecoverPasswordEvent.Dialog -> showDialog(event.messageRes)
            is RecoverPasswordEvent.NetworkFailure -> ErrorHandleUtil.handleError(
                ErrorHandleUtil.Module.Login,
                event.reason
            )
            is RecoverPasswordEvent.Toast -> toast(event.messageRes)
            is RecoverPasswordEvent.ToastAndFinish -> {
                // The toast is shown before finish() so that the message is posted while the
                // activity still exists.
                toastOver(event.messageRes)
                mActivity.finish()
            }
        }
    }

    private fun showDialog(messageRes: Int) {
        // Built on the host activity with hideDeadBtn(), so only the message content is set.
        AtworkAlertDialog(mActivity)
            .hideDeadBtn()
            .setContent(messageRes)
            .show()
    }
}
