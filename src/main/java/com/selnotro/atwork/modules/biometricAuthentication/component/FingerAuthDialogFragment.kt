/*
 * Runs the second-factor check through BiometricPrompt with a CryptoObject. The cipher is
 * AES/CBC/PKCS7, initialised for encryption with the keystore key whose alias is stored in
 * PersonalShareInfo. If the key or cipher cannot be set up, the dialog goes straight to the SMS
 * path. On success it stamps the current time into either the IP period or the normal period,
 * depending on ipWayAuth, then marks the manager and closes. The negative button and the SMS link
 * both hand over to MultiFactorAuthManager.smsAuth.
 */
package com.selnotro.atwork.modules.biometricAuthentication.component

import android.hardware.biometrics.BiometricPrompt
import android.os.Bundle
import android.os.CancellationSignal
import android.security.keystore.KeyProperties
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey

/**
 * The second factor by fingerprint: the system prompt unlocks the key bound to the enrolled
 * fingerprints. Passing stamps the second-factor period; "use SMS" falls back to a code.
 */
class FingerAuthDialogFragment : DialogFragment() {

    /** The check is for an outside network (its own period). */
    var ipWayAuth = false

    /**
     * Signal of the running prompt; cancelled when the view is destroyed, so the prompt does not
     * outlive the dialog.
     */
    private var cancellation: CancellationSignal? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_finger_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_finger_auth_use_sms).setOnClickListener { useSms() }
        view.findViewById<View>(R.id.tv_finger_auth_start).setOnClickListener { authenticate() }
        authenticate()
    }

    override fun onStart() {
        super.onStart()
        // The dialog is 85% of the screen width with a wrapped height. For example, a
        // 1080-pixel-wide screen gives 918 pixels.
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        cancellation?.cancel()
        super.onDestroyView()
    }

    private fun authenticate() {
        val context = requireContext()
        // Every failure lands in runCatching: loading the store, a missing alias (getKey returns
        // null and the cast fails), or cipher initialisation. The resulting null sends the user to
        // SMS instead of a prompt.
        val cipher = runCatching {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            val key = keyStore.getKey(PersonalShareInfo.getInstance().getFingerPrintBoundKeyValue(context), null) as SecretKey
            Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")
                .apply { init(Cipher.ENCRYPT_MODE, key) }
        }.getOrNull() ?: return useSms()
        val signal = CancellationSignal().also { cancellation = it }
        BiometricPrompt.Builder(context)
            .setTitle(getString(R.string.finger_auth_title))
            .setNegativeButton(getString(R.string.finger_auth_use_sms), context.mainExecutor) { _, _ -> useSms() }
            .build()
            .authenticate(BiometricPrompt.CryptoObject(cipher), signal, context.mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    if (ipWayAuth) {
                        PersonalShareInfo.getInstance().setMultiAuthIpPeriod(context, System.currentTimeMillis())
                    } else {
                        PersonalShareInfo.getInstance().setMultiAuthPeriod(context, System.currentTimeMillis())
                    }
                    MultiFactorAuthManager.setMultiAuth()
                    // dismissAllowingStateLoss still closes the dialog if the callback arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss()
                }
            })
    }

    private fun useSms() {
        // The manager is read before dismissing, and the SMS dialog is then shown through the same
        // manager.
        val manager = parentFragmentManager
        dismissAllowingStateLoss()
        MultiFactorAuthManager.smsAuth(requireContext(), manager, ipWayAuth)
    }
}
