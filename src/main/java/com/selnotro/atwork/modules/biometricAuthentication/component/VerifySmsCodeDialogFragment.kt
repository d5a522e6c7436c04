/*
 * Second-factor dialog using an SMS code. Sending makes two chained server calls: queryUserAuth
 * returns a ticket and nonce, and securityCode uses them to send the code and return a pin, which
 * this fragment keeps. Confirm requires that pin and the typed code and sends both to
 * verifySecurityCode. Success stamps the period chosen by the IP flag, marks the manager and
 * closes. The phone argument is only displayed, masked; no request carries it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.component

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.api.sdk.auth.biometric.model.PhonePinResult
import com.selnotro.atwork.api.sdk.auth.biometric.model.TicketNonceRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeRequest
import com.selnotro.atwork.api.sdk.auth.biometric.model.VerifySecurityCodeResult
import com.selnotro.atwork.api.sdk.auth.model.SecretTicketResult
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper
import com.selnotro.atwork.modules.auth.service.queryUserAuth
import com.selnotro.atwork.modules.auth.service.securityCode
import com.selnotro.atwork.modules.auth.service.verifySecurityCode
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * The second factor by SMS: a code to the user's own phone (after the user auth query) and its
 * check. Passing stamps the second-factor period (the outside-network one for an IP check).
 */
class VerifySmsCodeDialogFragment : DialogFragment() {

    /**
     * Pin from the last successful send; null until a send succeeds. Each resend replaces it, so
     * verification always pairs the code with the latest pin.
     */
    private var pin: String? = null
    /**
     * The running resend countdown; cancelled when the view is destroyed, so its ticks stop
     * touching the view.
     */
    private var countDown: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_verify_sms_code, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments throws if the fragment was not created through newInstance. maskPhone
        // returns strings under 7 characters unchanged; a 7-character one keeps every character,
        // e.g. 1234567 becomes 123****4567.
        view.findViewById<TextView>(R.id.tv_verify_phone).text = maskPhone(requireArguments().getString(ARG_PHONE).orEmpty())
        val etCode = view.findViewById<EditText>(R.id.et_verify_code)
        val tvSend = view.findViewById<TextView>(R.id.tv_verify_send_code)
        tvSend.setOnClickListener { sendCode(tvSend) }
        view.findViewById<View>(R.id.tv_verify_confirm).setOnClickListener { verify(etCode.text.toString().trim()) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        countDown?.cancel()
        super.onDestroyView()
    }

    private fun sendCode(tvSend: TextView) {
        val context = requireContext().applicationContext
        // Disabled at once so repeated taps cannot start parallel sends. Only a send failure or
        // the end of the countdown enables it again.
        tvSend.isEnabled = false
        queryUserAuth(context, object : BaseNetWorkListener<SecretTicketResult>() {
            override fun onSuccess(result: SecretTicketResult) {
                securityCode(context, TicketNonceRequest(result.ticket, result.nonce), object : BaseNetWorkListener<PhonePinResult>() {
                    override fun onSuccess(result: PhonePinResult) {
                        pin = result.pin
                        AtworkToast.showResToast(R.string.secure_code_sent_successfully)
                        // The reply can arrive after the view is gone. The pin is kept either way,
                        // but the countdown starts only while a view exists.
                        if (view != null) startCountDown(tvSend)
                    }

                    override fun networkFail(reason: NetWorkFailReason) = fail(tvSend, reason)
                })
            }

            override fun networkFail(reason: NetWorkFailReason) = fail(tvSend, reason)
        })
    }

    private fun verify(code: String) {
        val pin = pin
        // "No code sent yet" is checked before an empty input, so it wins when both apply.
        if (pin.isNullOrEmpty()) {
            AtworkToast.showResToast(R.string.please_get_sms_code_first)
            return
        }
        if (code.isEmpty()) {
            AtworkToast.showResToast(R.string.please_input_secure_code)
            return
        }
        val context = requireContext().applicationContext
        verifySecurityCode(context, VerifySecurityCodeRequest(code, pin), object : BaseNetWorkListener<VerifySecurityCodeResult>() {
            override fun onSuccess(result: VerifySecurityCodeResult) {
                // The same argument flag decides which period counts as passed, as in the
                // fingerprint dialog.
                if (requireArguments().getBoolean(ARG_IP_WAY_AUTH)) {
                    PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
                } else {
                    PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())
                }
                MultiFactorAuthManager.setMultiAuth()
                dismissAllowingStateLoss()
            }

            override fun networkFail(reason: NetWorkFailReason) {
                // Error code 100100 gets its own message; every other verify failure goes to the
                // shared error handler.
                if (reason.errorCode == 100100) {
                    AtworkToast.showResToast(R.string.verification_code_incorrect_or_invalid)
                } else {
                    ErrorHandleUtil.handleError(reason)
                }
            }
        })
    }

    /**
     * A failure at either send step enables the button again. It shows the mapper's message when
     * one exists (non-zero resource), and otherwise uses the shared handler.
     */
    private fun fail(tvSend: TextView, reason: NetWorkFailReason) {
        tvSend.isEnabled = true
        val messageRes = ModularClientApiErrorMapper.messageRes(reason.errorCode)
        if (messageRes != 0) AtworkToast.showResToast(messageRes) else ErrorHandleUtil.handleError(reason)
    }

    private fun startCountDown(tvSend: TextView) {
        countDown?.cancel()
        // Counts down 60 seconds in 1-second ticks. The label shows whole seconds left, e.g. 59
        // 400 ms shows "59".
        countDown = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                tvSend.text = getString(R.string.sms_send_time, (millisUntilFinished / 1000).toString())
            }

            // Only when the countdown ends can the user resend.
            override fun onFinish() {
                tvSend.isEnabled = true
                tvSend.setText(R.string.re_send_secure_code)
            }
        }.start()
    }

    companion object {
        private const val ARG_PHONE = "ARG_PHONE"
        private const val ARG_IP_WAY_AUTH = "ARG_IP_WAY_AUTH"

        @JvmStatic
        fun newInstance(phone: String, ipWayAuth: Boolean): VerifySmsCodeDialogFragment =
            VerifySmsCodeDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PHONE, phone)
                    putBoolean(ARG_IP_WAY_AUTH, ipWayAuth)
                }
            }

        /** The middle digits hidden: 138****8000. */
        fun maskPhone(phone: String): String =
            if (phone.length < 7) phone else phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }
}
