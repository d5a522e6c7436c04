/*
 * Binds a phone number to the logged-in account, optionally verified by an SMS code. When
 * MultiFactorAuthManager.phoneAutoBind() is true, the code row is hidden and saving needs only the
 * phone; otherwise the user first requests a code through sendSecurityCode and preBindPhone, then
 * Save sends phone, code and pin through bindPhone. The nation code comes from
 * MobileAreaCodeActivity and is stored in mPhoneNation, which both requests read. After a code is
 * sent, a one-thread scheduler drives a resend countdown that posts its updates to the send
 * button, and onDestroy shuts that scheduler down.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.PreBindPhoneRequest
import com.selnotro.atwork.databinding.FragmentBindPhoneBinding
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PhoneNations
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.service.bindPhone
import com.selnotro.atwork.modules.auth.service.preBindPhone
import com.selnotro.atwork.modules.biometricAuthentication.component.MultiFactorAuthPopDialog
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.mobileAreaCodeSelector.activity.MobileAreaCodeActivity
import com.selnotro.atwork.support.BackHandledFragment
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class BindPhoneFragment : BackHandledFragment(R.layout.fragment_bind_phone) {

    /**
     * Read from the HIDE_BACK_BUTTON argument; when true, the back arrow is hidden and
     * onBackPressed stops delegating to the base class.
     */
    private var hideBackBtn: Boolean = false

    /**
     * Never assigned in this class; its pin goes into the bind request in code mode, or an empty
     * string when it is null.
     */
    var phonePinResult: PhonePinResult? = null

    private val binding: FragmentBindPhoneBinding by binding(FragmentBindPhoneBinding::bind)

    /**
     * Created in initData and shown when a code is requested; it is not hidden anywhere in this
     * class.
     */
    var progressDialogHelper: ProgressDialogHelper? = null
        private set

    /**
     * Non-null only while a resend countdown is running, so it doubles as the "countdown active"
     * flag.
     */
    private var timeCountDownScheduledFuture: ScheduledFuture<*>? = null

    // 当前剩余秒数
    private var timeLeft = 0

    /**
     * Used until the user picks another nation in MobileAreaCodeActivity.
     */
    private var mPhoneNation: String = "86"

    private val timeCountDownService = Executors.newScheduledThreadPool(1)

    var mDialog: Dialog? = null

    /**
     * Set on the first send attempt and never reset, whether or not the request succeeded.
     */
    private var hadClickSendSecurityCode = false

    /**
     * When true, tapping send first opens a captcha dialog and passes its result on.
     */
    var mNeedCaptcha = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bind_phone, container, false)
    }

    /**
     * initData prefills the phone before registerListener attaches the watchers, so the prefill
     * does not fire them; initData calls updateRightTextUI itself to cover that.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        initData()
        registerListener()
    }

    private fun initUI() {
        binding.titleBindPhone.run {
            titleBarCommonTitle.text = getStrings(R.string.personal_info_mobile)
            titleBarCommonRightText.text = getString(R.string.save)
            titleBarCommonRightText.visibility = View.VISIBLE
        }
    }

    private fun initData() {
        // Code mode shows the code row; auto-bind mode hides it.
        binding.llCode.visibility = if (MultiFactorAuthManager.phoneAutoBind()) View.GONE else View.VISIBLE

        // A missing flag defaults to false, which keeps the back arrow visible.
        hideBackBtn = arguments?.getBoolean("HIDE_BACK_BUTTON", false)!!
        binding.titleBindPhone.titleBarCommonBack.visibility = if (hideBackBtn) View.GONE else View.VISIBLE
        progressDialogHelper = ProgressDialogHelper(activity)

        // The phone is prefilled from the local login user only when backend modularization is
        // off, with the cursor placed at the end of the text.
        if (!AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()) {
            binding.etPhone.setText(ApplicationHelper.getLoginUserSync()?.mPhone ?: "")
            binding.etPhone.setSelection(binding.etPhone.text?.length ?: 0)
        }

        updateRightTextUI()
    }

    override fun onBackPressed(): Boolean {
        // Returning false reports the press as unhandled and skips the base class's back handling.
        if (hideBackBtn) return false
        return super.onBackPressed()
    }

    private fun registerListener() = with(binding) {
        titleBindPhone.titleBarCommonBack.setOnClickListener { onBackPressed() }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                updateRightTextUI()
                // The send button state matters only in code mode, where that button is visible.
                if (!MultiFactorAuthManager.phoneAutoBind() && text != null) {
                    refreshSendSecureCodeBtnStatus()
                }
            }

            override fun afterTextChanged(text: Editable?) {

            }

        })
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                updateRightTextUI()
            }

            override fun afterTextChanged(text: Editable?) {

            }

        })

        tvSendSecureCode.setOnClickListener {
            // The phone is checked against the selected nation before any captcha or request.
            if (!MultiFactorAuthManager.isLegalPhone(etPhone.text.toString().trim(), mPhoneNation)) {
                AtworkToast.showToast(getString(R.string.please_input_correct_phone))
                return@setOnClickListener
            }

            if (mNeedCaptcha) {
                MultiFactorAuthPopDialog.getSmsCodeWithCaptchaDialog(mActivity) {
                    sendSecurityCode(it)
                }
            } else {
                // An empty captcha means sendSecurityCode adds no captcha field to the request.
                sendSecurityCode("")
            }
        }

        titleBindPhone.titleBarCommonRightText.setOnClickListener {

            // In code mode, Save is refused until a code has been requested at least once.
            if (!MultiFactorAuthManager.phoneAutoBind() && !hadClickSendSecurityCode) {
                AtworkToast.showToast(resources.getString(R.string.please_get_sms_code_first))
                return@setOnClickListener
            }

            // In auto-bind mode the request carries only phone and nation; code and pin stay
            // unset.
            val phoneBindRequest = BindPhoneRequest().apply {
                phone = etPhone.text.toString().trim()
                phoneNation = mPhoneNation

                if (!MultiFactorAuthManager.phoneAutoBind()) {
                    code = etCode.text.toString().trim()
                    pin = phonePinResult?.pin ?: ""
                }
            }

            bindPhone(mActivity, phoneBindRequest, BindPhoneRegisterCallback(this@BindPhoneFragment, phoneBindRequest))
        }
        tvNum.setOnClickListener {
            selectPhoneNation()
        }
        ivNumDown.setOnClickListener {
            selectPhoneNation()
        }
    }

    fun sendSecurityCode(captcha: String) {
        // The flag is set before the request goes out, so a failed send still unlocks Save.
        hadClickSendSecurityCode = true
        this@BindPhoneFragment.progressDialogHelper?.show()
        val preBindPhoneRequest = PreBindPhoneRequest().apply {
            phone = binding.etPhone.text.toString().trim()
            phoneNation = mPhoneNation
        }

        if (captcha.isNotEmpty()) {
            preBindPhoneRequest.captcha = captcha
        }

        preBindPhone(mActivity, preBindPhoneRequest, SendSecurityCodeCallback(this@BindPhoneFragment))
    }

    /**
     * Enables Save only when the required fields are non-blank after trimming. In auto-bind mode
     * only the phone is needed; otherwise phone and code are both needed. A phone of "   " trims
     * to empty, so Save is disabled and drawn at alpha 0.5.
     */
    private fun updateRightTextUI() {
        if (MultiFactorAuthManager.phoneAutoBind()) {
            if (binding.etPhone.text.toString().trim().isEmpty()) {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = false
                binding.titleBindPhone.titleBarCommonRightText.alpha = 0.5f
            } else {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = true
                binding.titleBindPhone.titleBarCommonRightText.alpha = 1f
            }
        } else {
            if (binding.etPhone.text.toString().trim().isEmpty() || binding.etCode.text.toString().trim().isEmpty()) {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = false
                binding.titleBindPhone.titleBarCommonRightText.alpha = 0.5f
            } else {
                binding.titleBindPhone.titleBarCommonRightText.isEnabled = true
                binding.titleBindPhone.titleBarCommonRightText.alpha = 1f
            }
        }
    }

    /**
     * Not called in this class. The button shows "60s" at once, and each tick one second apart
     * lowers the count, so after sixty ticks timeLeft reaches 0. At that point the resend label
     * returns, the button is re-enabled, and the future is cleared so
     * refreshSendSecureCodeBtnStatus stops treating the countdown as active.
     */
    fun startTimeCountDown() {
        timeLeft = 60
        binding.tvSendSecureCode.text = "${timeLeft}s"

        binding.tvSendSecureCode.alpha = 0.5f
        binding.tvSendSecureCode.isEnabled = false
        timeCountDownScheduledFuture = timeCountDownService.scheduleAtFixedRate({
            // Ticks run on the scheduler thread, so the view changes are posted to the view's
            // thread.
            binding.tvSendSecureCode.post {
                if (binding.tvSendSecureCode != null) {
                    timeLeft--
                    binding.tvSendSecureCode.text = "${timeLeft}s"
                    if (timeLeft == 0) {
                        binding.tvSendSecureCode.setText(R.string.re_send_secure_code)
                        binding.tvSendSecureCode.alpha = 1f
                        binding.tvSendSecureCode.isEnabled = true
                        // The task cancels its own future from inside the posted block, which
                        // stops further ticks.
                        timeCountDownScheduledFuture?.cancel(true)
                        timeCountDownScheduledFuture = null
                    }
                }
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS)
    }

    private fun isSecureCodeResendTimeCountDowning(): Boolean {
        return timeCountDownScheduledFuture != null
    }

    /**
     * A running countdown keeps the button disabled even when a phone is entered; otherwise the
     * button is enabled only for a non-blank phone.
     */
    private fun refreshSendSecureCodeBtnStatus() {
        when {
            isSecureCodeResendTimeCountDowning() -> {
                binding.tvSendSecureCode.alpha = 0.5f
                binding.tvSendSecureCode.isEnabled = false
            }
            binding.etPhone.text.toString().trim().isEmpty() -> {
                binding.tvSendSecureCode.alpha = 0.5f
                binding.tvSendSecureCode.isEnabled = false
            }
            else -> {
                binding.tvSendSecureCode.alpha = 1f
                binding.tvSendSecureCode.isEnabled = true
            }
        }
    }

    private fun selectPhoneNation() {
        val intent = MobileAreaCodeActivity.getIntent(requireContext())
        // Request code 1 is the value onActivityResult matches.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker leaves the current nation and label unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val mobileCodeData: PhoneNations? = data?.getParcelableExtra("SELECT_MOBILE_CODE_DATA")
            mPhoneNation = mobileCodeData!!.nation
            // The label shows the nation with a plus sign, for example "+86".
            binding.tvNum.text = "+$mPhoneNation"
        }
    }

    override fun onDestroy() {
        // shutdownNow stops any pending tick, so no tick posts to a destroyed view.
        timeCountDownService.shutdownNow()
        super.onDestroy()
    }

    companion object {
    }
}
