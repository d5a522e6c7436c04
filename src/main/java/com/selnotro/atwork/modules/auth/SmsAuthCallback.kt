/*
 * Picks the SMS step once the user is fetched. A user without a phone gets a dialog that can't be
 * dismissed and leads to binding a phone. A user with a phone gets the SMS code dialog. Either one
 * is handed to MultiFactorAuthManager before it shows.
 */
package com.selnotro.atwork.modules.auth

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.biometricAuthentication.activity.BindPhoneActivity
import com.selnotro.atwork.modules.biometricAuthentication.component.VerifySmsCodeDialogFragment
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog

/**
 * The SMS second factor once the logged-in user is known: a code to their phone, or, without a
 * phone, binding one first (the back button hidden: the check needs it).
 */
class SmsAuthCallback(
    private val context: Context,
    private val fragmentManager: FragmentManager,
    private val ipWayAuth: Boolean
) : UserAsyncNetService.OnQueryUserListener {

    override fun onSuccess(user: User) {
        val phone = user.mPhone
        if (phone.isNullOrEmpty()) {
            // With one button and no cancel, the only way out is going to bind a phone.
            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(R.string.multi_factor_bind_phone_first)
                .setBrightBtnText(R.string.go_to_setting)
                .hideDeadBtn()
                .setDialogCancelable(false)
                .setClickBrightColorListenerWithDismiss {
                    BindPhoneActivity.startBindPhoneActivity(context, true)
                }
            MultiFactorAuthManager.setAlertDialog(dialog)
            dialog.show()
            return
        }
        // ipWayAuth goes to the code dialog unchanged.
        val dialogFragment = VerifySmsCodeDialogFragment.newInstance(phone, ipWayAuth)
        // Not cancelable, so back or a tap outside can't skip the code check.
        dialogFragment.isCancelable = false
        MultiFactorAuthManager.setVerifySmsCodeDialogFragment(dialogFragment)
        dialogFragment.show(fragmentManager, "VerifySmsCodeDialogFragment")
    }

    override fun networkFail(reason: NetWorkFailReason) {
        // A failed user query only shows the error; no dialog opens.
        ErrorHandleUtil.handleError(reason)
    }
}
