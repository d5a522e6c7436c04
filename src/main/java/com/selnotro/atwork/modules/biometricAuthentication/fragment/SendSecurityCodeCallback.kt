package com.selnotro.atwork.modules.biometricAuthentication.fragment

import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper
import com.selnotro.atwork.modules.biometricAuthentication.component.MultiFactorAuthPopDialog
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast

/** The code to a new phone was sent (its pin kept, the countdown started), or why not. */
class SendSecurityCodeCallback(private val fragment: BindPhoneFragment) : BaseNetWorkListener<PhonePinResult>() {

    override fun onSuccess(result: PhonePinResult?) {
        fragment.progressDialogHelper?.dismiss()
        fragment.phonePinResult = result
        AtworkToast.showResToast(R.string.secure_code_sent_successfully)
        fragment.startTimeCountDown()
    }

    override fun networkFail(reason: NetWorkFailReason?) {
        fragment.progressDialogHelper?.dismiss()
        // the server wants a graphic code first: from now on every request asks for one
        if (reason?.errorCode == CODE_CAPTCHA_REQUIRED) {
            fragment.mNeedCaptcha = true
            MultiFactorAuthPopDialog.getSmsCodeWithCaptchaDialog(fragment.requireActivity()) { fragment.sendSecurityCode(it) }
            return
        }
        val messageRes = ModularClientApiErrorMapper.messageRes(reason?.errorCode ?: -1)
        if (messageRes != 0) AtworkToast.showResToast(messageRes) else ErrorHandleUtil.handleError(reason)
    }

    private companion object {
        const val CODE_CAPTCHA_REQUIRED = 202513
    }
}
