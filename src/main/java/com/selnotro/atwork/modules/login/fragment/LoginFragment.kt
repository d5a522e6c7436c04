/*
 * Puts the layout's views into a ModularLoginController, which runs the tabs and code login, while
 * the fragment keeps the account-and-password path and serves as the controller's Host. A password
 * login checks the inputs and the agreement, then calls startLoginChain with a block that calls
 * LoginService.login with a LoginNetListener. On success the account is recorded as the last login
 * way and LoginHelper.handleFinishLogin finishes the login. Views must already hold every view
 * when onViewCreated builds the controller, since the controller is given that same object.
 */
package com.selnotro.atwork.modules.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.auth.LoginDeviceNeedAuthResult
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.listener.TextWatcherAdapter
import com.selnotro.atwork.modules.login.activity.RecoverPasswordActivity
import com.selnotro.atwork.modules.login.lifecycle.LoginLifecycleOwner
import com.selnotro.atwork.modules.login.listener.LoginNetListener
import com.selnotro.atwork.modules.login.model.ModularLoginMethod
import com.selnotro.atwork.modules.login.model.ModularLoginRecordStore
import com.selnotro.atwork.modules.login.service.LoginService
import com.selnotro.atwork.modules.login.service.startLoginChain
import com.selnotro.atwork.modules.login.spi.LoginFlowOwner
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.login.util.PendingReviewLoginErrorHandler
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.api.login.lifecycle.LoginLifecycleEvent
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper

/**
 * The login form: account and password, and (on a modular server) a phone or email code through
 * ModularLoginController. A remembered user only types the password.
 */
class LoginFragment : BaseLoginFragment(), ModularLoginController.Host {

    /**
     * Assigned in onViewCreated and used until onDestroyView.
     */
    private lateinit var controller: ModularLoginController
    /**
     * Filled by findViews and shared with the controller, so both work on the same view
     * references.
     */
    private lateinit var views: ModularLoginController.Views
    /**
     * Also lent to the controller through getProgressDialogHelper, so both paths show and dismiss
     * the same dialog.
     */
    private lateinit var progressDialogHelper: ProgressDialogHelper
    private lateinit var ivAvatar: ImageView
    private lateinit var tvAccountName: TextView
    private lateinit var cbAgreement: CheckBox
    private lateinit var btLogin: TextView
    private lateinit var tvForgetPassword: TextView

    /**
     * True only when newInstance set the flag. Missing arguments count as a typed account.
     */
    private val rememberedUser: Boolean
        get() = arguments?.getBoolean(ARG_REMEMBERED_USER) == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_login, container, false)

    override fun findViews(view: View) {
        ivAvatar = view.findViewById(R.id.iv_login_user_avatar)
        tvAccountName = view.findViewById(R.id.tv_login_account_name)
        cbAgreement = view.findViewById(R.id.cb_login_agreement)
        btLogin = view.findViewById(R.id.bt_login)
        tvForgetPassword = view.findViewById(R.id.tv_login_forget_password)
        views = ModularLoginController.Views().apply {
            tabContainer = view.findViewById(R.id.ll_login_tabs)
            accountTab = view.findViewById(R.id.tv_login_tab_account)
            phoneTab = view.findViewById(R.id.tv_login_tab_phone)
            emailTab = view.findViewById(R.id.tv_login_tab_email)
            tabIndicator = view.findViewById(R.id.v_login_tab_indicator)
            phoneNation = view.findViewById(R.id.tv_login_phone_nation)
            principalView = view.findViewById(R.id.rl_login_principal)
            passwordView = view.findViewById(R.id.rl_login_password)
            securityCodeView = view.findViewById(R.id.rl_login_security_code)
            principalIcon = view.findViewById(R.id.iv_login_principal_icon)
            passwordIcon = view.findViewById(R.id.iv_login_password_icon)
            securityCodeIcon = view.findViewById(R.id.iv_login_security_code_icon)
            graphicCodeIcon = view.findViewById(R.id.iv_login_graphic_code_icon)
            principalInput = view.findViewById(R.id.et_login_principal)
            passwordInput = view.findViewById(R.id.et_login_password)
            securityCodeInput = view.findViewById(R.id.et_login_security_code)
            graphicCodeInput = view.findViewById(R.id.et_login_graphic_code)
            graphicCodeLayout = view.findViewById(R.id.rl_login_graphic_code)
            graphicCodeImage = view.findViewById(R.id.iv_login_graphic_code)
            sendSecurityCode = view.findViewById(R.id.tv_login_send_security_code)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Created before the base class's onViewCreated runs.
        progressDialogHelper = ProgressDialogHelper(requireActivity())
        super.onViewCreated(view, savedInstanceState)
        // The base class's settings fetch posts its callback to the main thread, so
        // onDomainSettingChange runs only after this call has assigned controller.
        controller = ModularLoginController(this, views, rememberedUser)
        controller.bindListeners()
        // A remembered user's name comes from LoginUserInfo, and the principal input is left
        // untouched.
        if (rememberedUser) {
            tvAccountName.text = LoginUserInfo.getInstance().getLoginUserUserName(requireContext())
            tvAccountName.visibility = View.VISIBLE
        } else {
            views.principalInput.setText(arguments?.getString(ARG_USERNAME).orEmpty())
        }
        // Typing a password recomputes the login button's look.
        views.passwordInput.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                onModularLoginStateChanged()
            }
        })
        btLogin.setOnClickListener { login() }
        tvForgetPassword.setOnClickListener { startActivity(RecoverPasswordActivity.getIntent(requireContext())) }
        // code login waits for the server's version; until then only the account form shows
        controller.beginBackendSettingsRefresh()
    }

    /**
     * Dismissing here keeps the dialog from outliving the view.
     */
    override fun onDestroyView() {
        controller.onDestroy()
        progressDialogHelper.dismiss()
        super.onDestroyView()
    }

    override fun getAvatarIv(): ImageView = ivAvatar

    /**
     * Called on the main thread, and only while the fragment is added.
     */
    override fun onDomainSettingChange() {
        controller.refreshEntrance()
    }

    private fun login() {
        // Code mode is left entirely to the controller, so none of the checks below apply to it.
        if (controller.isSecurityCodeMode) {
            controller.doSecurityCodeLogin()
            return
        }
        // The checks run in order (account, password, agreement), and the first one that fails
        // shows its message and stops.
        val username = accountUsername()
        val password = views.passwordInput.text.toString()
        if (username.isEmpty()) {
            toast(R.string.username_not_empty)
            return
        }
        if (password.isEmpty()) {
            toast(R.string.login_input_password)
            return
        }
        if (isPolicyIllegal()) {
            showPolicyIllegalToast()
            return
        }
        val activity = requireActivity()
        // Sent only while the graphic code row and all its parents are visible, otherwise null.
        val graphicCode = views.graphicCodeInput.text.toString().trim().takeIf { views.graphicCodeLayout.isShown }
        val listener = object : LoginNetListener {
            override fun loginSuccess(clientId: String, needInitPwd: Boolean) {
                progressDialogHelper.dismiss()
                // The account is recorded as the last login way, with an empty final value.
                ModularLoginRecordStore.save(activity, AtworkConfig.DOMAIN_ID, username, ModularLoginMethod.ACCOUNT, "")
                LoginHelper.handleFinishLogin(activity, needInitPwd, username, password)
            }

            override fun loginDeviceNeedAuth(result: LoginDeviceNeedAuthResult) {
            }

            override fun onLoginGetHttpResult(httpResult: HttpResult) {
            }

            override fun networkFail(reason: NetWorkFailReason) {
                // The LOGIN_FAIL event is sent first. Then the flow owner may take over the
                // failure, then the pending-review handler, and only then the generic error
                // handling.
                LoginLifecycleOwner.changeEvent(LoginLifecycleEvent.LOGIN_FAIL)
                progressDialogHelper.dismiss()
                if (LoginFlowOwner.actionFailOnFlowEnd(reason.causeByResult)) return
                if (!PendingReviewLoginErrorHandler.handle(activity, reason)) {
                    ErrorHandleUtil.handleError(ErrorHandleUtil.Module.Login, reason)
                }
            }
        }
        // Shown before the chain starts. Both the success and failure callbacks dismiss it.
        progressDialogHelper.show(getString(R.string.login_message))
        startLoginChain(activity, username, password, listener) {
            LoginService(activity).login(username, password, graphicCode, listener)
        }
    }

    /**
     * For a remembered user the stored name is used, and the principal input's text is ignored.
     */
    private fun accountUsername(): String =
        if (rememberedUser) LoginUserInfo.getInstance().getLoginUserUserName(requireContext())
        else views.principalInput.text.toString().trim()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the nation picker's request with RESULT_OK passes the chosen nation to the
        // controller.
        if (requestCode == REQUEST_PHONE_NATION && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<PhoneNations>(MobileAreaCodeActivity.DATA_SELECT_MOBILE_CODE)?.let {
                controller.setPhoneNation(it.nation)
            }
        }
    }

    // ---- ModularLoginController.Host

    override fun getHostActivity(): Activity = requireActivity()

    override fun getProgressDialogHelper(): ProgressDialogHelper = progressDialogHelper

    override fun showPolicyIllegalToast() {
        toast(R.string.login_agree_policy_first)
    }

    override fun onRequestPhoneNation() {
        startActivityForResult(MobileAreaCodeActivity.getIntent(requireContext()), REQUEST_PHONE_NATION)
    }

    /** The login button is on once what the current way needs is typed. */
    override fun onModularLoginStateChanged() {
        // Returns when called before onViewCreated has assigned controller.
        if (!::controller.isInitialized) {
            return
        }
        // Example: a remembered user with a stored name and the password "a" is ready. A typed
        // account with an empty principal is not.
        val ready = if (controller.isSecurityCodeMode) {
            !controller.isNextActionIllegal
        } else {
            accountUsername().isNotEmpty() && views.passwordInput.text.isNotEmpty()
        }
        // Only the background changes. The button stays clickable, and login() does the checks
        // itself.
        btLogin.setBackgroundResource(if (ready) R.drawable.bg_register_next else R.drawable.bg_register_next_gray)
    }

    /** A code login of an account that must still set a password finishes it with the same code. */
    override fun onSecurityCodeLoginSuccess(principal: String, needInitPwd: Boolean) {
        // The code the user typed, trimmed, stands in as the password for finishing the login.
        LoginHelper.handleFinishLogin(requireActivity(), needInitPwd, principal, views.securityCodeInput.text.toString().trim())
    }

    /**
     * An unchecked agreement box makes the policy illegal, which blocks both login paths.
     */
    override fun isPolicyIllegal(): Boolean = !cbAgreement.isChecked

    companion object {
        const val ARG_USERNAME = "ARG_USERNAME"
        const val ARG_REMEMBERED_USER = "ARG_REMEMBERED_USER"
        /**
         * Request code for the area code picker, matched in onActivityResult.
         */
        private const val REQUEST_PHONE_NATION = 1

        /**
         * A null username leaves the principal input empty, since the read in onViewCreated falls
         * back to an empty string.
         */
        fun newInstance(username: String?, rememberedUser: Boolean): LoginFragment = LoginFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_USERNAME, username)
                putBoolean(ARG_REMEMBERED_USER, rememberedUser)
            }
        }
    }
}
