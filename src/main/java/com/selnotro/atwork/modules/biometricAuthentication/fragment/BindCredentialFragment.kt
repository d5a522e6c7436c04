/*
 * Hosts a screen that binds a phone number or an email address to the logged-in user. The view
 * reports typing, focus, clearing, send-code and submit actions to BindCredentialVM. The fragment
 * reads the credential type, the source and a back-button flag from its arguments, then loads the
 * login user to seed the view model with the current value. It renders the view model's viewState
 * and handles its one-off events, such as captcha prompts, toasts and success. On success it may
 * refresh multi-factor timestamps, saves the new value on the stored user, broadcasts it locally
 * and closes.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.db.service.repository.UserRepository
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindCredentialActivity
import com.selnotro.atwork.modules.biometricAuthentication.component.MultiFactorAuthPopDialog
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialSource
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.modules.biometricAuthentication.vm.BindCredentialEvent
import com.selnotro.atwork.modules.biometricAuthentication.vm.BindCredentialVM
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BindCredentialFragment : BackHandledFragment() {

    private lateinit var bindCredentialFragmentView: BindCredentialFragmentView

    private val bindCredentialVM by viewModels<BindCredentialVM>()

    /**
     * When true, onBackPressed swallows every back press, so the user cannot leave this screen by
     * going back.
     */
    private var hideBackButton = false

    /**
     * These defaults apply only until readArguments overwrites them in onViewCreated.
     */
    private var type: BindCredentialType = BindCredentialType.PHONE
    private var source: BindCredentialSource = BindCredentialSource.ACCOUNT_SECURITY

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view only gets lambdas, so requireContext in the send-code and submit callbacks is
        // evaluated at click time, not when the view is built.
        bindCredentialFragmentView = BindCredentialFragmentView(
            context = requireContext(),
            onBackClick = { onBackPressed() },
            onPrincipalChanged = { bindCredentialVM.onPrincipalChanged(it) },
            onCodeChanged = { bindCredentialVM.onCodeChanged(it) },
            onInputFocusChanged = { field, focused -> bindCredentialVM.onFieldFocusChanged(field, focused) },
            onClearInputClick = { field -> bindCredentialVM.onClearInput(field) },
            onPhoneNationClick = { selectPhoneNation() },
            onSendCodeClick = { bindCredentialVM.requestSecurityCode(requireContext()) },
            onActionClick = { bindCredentialVM.submit(requireContext()) }
        )
        return bindCredentialFragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // readArguments must run before initViewModel, because initialize and the choice between
        // phone and email use type, source and hideBackButton.
        readArguments()
        initViewModel()
        observeState()
    }

    override fun getFakeStatusBar(): View {
        return bindCredentialFragmentView.fakeStatusBarView
    }

    override fun onBackPressed(): Boolean {
        // Returning true marks the press as handled without calling super, so nothing pops or
        // closes.
        if(hideBackButton) {
            // set empty thus not back
            return true
        }

        return super.onBackPressed()
    }

    override fun onDestroyView() {
        bindCredentialFragmentView.clear()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 1 matches the one sent in selectPhoneNation. A cancelled result, a missing
        // extra or a null nation is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<PhoneNations>("SELECT_MOBILE_CODE_DATA")?.nation?.let { nation ->
                bindCredentialVM.onPhoneNationChanged(nation)
            }
        }
    }

    private fun readArguments() {
        type = BindCredentialActivity.getType(arguments)
        source = BindCredentialActivity.getSource(arguments)
        // Missing arguments or a missing key both give false.
        hideBackButton = arguments?.getBoolean("HIDE_BACK_BUTTON", false)?:false
    }

    private fun initViewModel() {
        // The user loads asynchronously, so the view model is initialized only from onSuccess. A
        // null phone or email becomes an empty string before it is passed on.
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                val principal = when(type) {
                    BindCredentialType.PHONE -> loginUser.mPhone.orEmpty()
                    BindCredentialType.EMAIL -> loginUser.mEmail.orEmpty()
                }

                bindCredentialVM.initialize(
                    type = type,
                    currentPrincipal = principal,
                    hideBackButton = hideBackButton,
                    source = source,
                    phoneAutoBind = MultiFactorAuthManager.phoneAutoBind()
                )
            }
            // The view model was never initialized on this path, so the error is reported and the
            // screen closes.
            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
                finish()
            }
        })
    }

    private fun observeState() {
        lifecycleScope.launch {
            // Both collectors start when the lifecycle reaches CREATED and are cancelled when it
            // drops below that state. launchIn starts each flow in its own child coroutine. With a
            // plain collect, the first flow would suspend forever and events would never be
            // collected.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                bindCredentialVM.viewState
                    .onEach { state ->
                        bindCredentialFragmentView.render(state)
                    }
                    .launchIn(this)

                bindCredentialVM.events
                    .onEach { event ->
                        handleEvent(event)
                    }
                    .launchIn(this)
            }
        }
    }

    private fun handleEvent(event: BindCredentialEvent) {
        // For CaptchaInvalid, the message is shown first and then the dialog reopens, so the user
        // can enter a new captcha.
        when (event) {
            BindCredentialEvent.CaptchaRequired -> showCaptchaDialog()
            is BindCredentialEvent.CaptchaInvalid -> {
                toast(event.messageRes)
                showCaptchaDialog()
            }
            is BindCredentialEvent.NetworkFailure -> ErrorHandleUtil.handleError(event.reason)
            is BindCredentialEvent.Toast -> toast(event.messageRes)
            is BindCredentialEvent.Success -> handleSuccess(event)
        }
    }

    private fun showCaptchaDialog() {
        // The entered captcha goes back into requestSecurityCode, which retries sending the code
        // with it.
        MultiFactorAuthPopDialog.getSmsCodeWithCaptchaDialog(mActivity) { captchaInput ->
            bindCredentialVM.requestSecurityCode(requireContext(), captchaInput)

        }

    }

    private fun selectPhoneNation() {
        // The result arrives in onActivityResult under request code 1.
        startActivityForResult(MobileAreaCodeActivity.getIntent(requireContext()), 1)
    }

    private fun handleSuccess(event: BindCredentialEvent.Success) {
        // update MFA
        if(event.type == BindCredentialType.PHONE && event.source == BindCredentialSource.MFA_REQUIRED) {
            // This runs only for a phone binding whose source is MFA_REQUIRED. Both multi-factor
            // periods are stamped with the current time, and the multi-auth flag is set.
            PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
            PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())
            MultiFactorAuthManager.setMultiAuth()

            // close dialog
            val alertDialog = MultiFactorAuthManager.getAlertDialog()
            // The alert dialog is dismissed only if it exists and is showing, so a null or hidden
            // dialog is left alone.
            if (alertDialog != null && alertDialog.isShowing) {
                alertDialog.dismiss()
            }
        }

        // update user db
        ApplicationHelper.getLoginUser(object : UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(loginUser: User) {
                when (event.type) {
                    // The new principal replaces the matching field on the freshly loaded user
                    // before it is inserted into the repository.
                    BindCredentialType.PHONE -> loginUser.mPhone = event.principal
                    BindCredentialType.EMAIL -> loginUser.mEmail = event.principal
                }

                UserRepository.getInstance().insertUser(loginUser)
                // send bind success
                sendSuccessBroadcast(event)

                // Here the toast and finish come only after the local store and the broadcast are
                // updated.
                toastOver(R.string.save_success)

                finish()
            }
            // If loading the user fails, the database update is skipped. The broadcast, the
            // success toast and finish still run, so listeners and the user see success either
            // way.
            override fun networkFail(reason: NetWorkFailReason) {
                sendSuccessBroadcast(event)
                toastOver(R.string.save_success)
                finish()
            }
        })


    }

    /**
     * The action and the extra key are chosen by type. For example, an EMAIL binding sends
     * ACTION_SUCCESS_BIND_EMAIL with the new address under DATA_SUCCESS_BIND_EMAIL. The broadcast
     * goes through ctxApp rather than the fragment's context.
     */
    private fun sendSuccessBroadcast(event: BindCredentialEvent.Success) {
        //  send bind success
        val action = when (event.type) {
            BindCredentialType.PHONE -> "ACTION_SUCCESS_BIND_PHONE"
            BindCredentialType.EMAIL -> "ACTION_SUCCESS_BIND_EMAIL"
        }

        val extra = when (event.type) {
            BindCredentialType.PHONE -> "DATA_SUCCESS_BIND_PHONE"
            BindCredentialType.EMAIL -> "DATA_SUCCESS_BIND_EMAIL"
        }
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent(action).also {
            it.putExtra(extra, event.principal)
        })
    }

}
