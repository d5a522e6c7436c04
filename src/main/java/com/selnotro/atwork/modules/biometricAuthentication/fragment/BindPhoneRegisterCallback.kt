/*
 * Result listener for the phone-binding request, tied to the BindPhoneFragment that started it. On
 * success it dismisses the fragment's progress dialog, writes the new phone into the stored login
 * user, broadcasts ACTION_SUCCESS_BIND_PHONE locally with the phone, shows a toast and finishes
 * the fragment. On failure it dismisses the progress dialog and picks an error message.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.BindPhoneRequest
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp

/**
 * The phone was bound: the kept user takes it, the app hears of it, and a bind the second factor
 * asked for counts as that check.
 */
class BindPhoneRegisterCallback(
    private val fragment: BindPhoneFragment,
    private val request: BindPhoneRequest
) : BaseNetWorkListener<BasicResponseJSON>() {

    override fun onSuccess(result: BasicResponseJSON?) {
        fragment.progressDialogHelper?.dismiss()
        // If no login user is stored, nothing is written, but the broadcast and finish still
        // happen.
        ApplicationHelper.getLoginUserSync()?.let {
            it.mPhone = request.phone
            UserRepository.getInstance().insertUser(it)
        }
        // When HIDE_BACK_BUTTON is true, both the normal and the IP period are stamped with the
        // current time, so either check counts as passed. Any second-factor alert still showing is
        // also closed.
        if (fragment.arguments?.getBoolean("HIDE_BACK_BUTTON", false) == true) {
            PersonalShareInfo.getInstance().setMultiAuthIpPeriod(ctxApp, System.currentTimeMillis())
            PersonalShareInfo.getInstance().setMultiAuthPeriod(ctxApp, System.currentTimeMillis())
            MultiFactorAuthManager.setMultiAuth()
            MultiFactorAuthManager.getAlertDialog()?.takeIf { it.isShowing }?.dismiss()
        }
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(
            Intent("ACTION_SUCCESS_BIND_PHONE").putExtra("DATA_SUCCESS_BIND_PHONE", request.phone)
        )
        AtworkToast.showResToast(R.string.save_success)
        fragment.finish()
    }

    override fun networkFail(reason: NetWorkFailReason?) {
        fragment.progressDialogHelper?.dismiss()
        // A null reason is looked up as code -1. Order of choice: code 100100 first, then a mapped
        // message, then the shared handler, which may receive the null reason.
        val messageRes = ModularClientApiErrorMapper.messageRes(reason?.errorCode ?: -1)
        when {
            reason?.errorCode == 100100 -> AtworkToast.showResToast(R.string.verification_code_incorrect_or_invalid)
            messageRes != 0 -> AtworkToast.showResToast(messageRes)
            else -> ErrorHandleUtil.handleError(reason)
        }
    }
}
