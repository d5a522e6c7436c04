/*
 * Fingerprint lock screen built on the platform BiometricPrompt. It prompts on creation and again
 * on each tap of the start button. Each prompt gets a new CancellationSignal, and the previous
 * signal is cancelled first, so only the latest prompt is active. Success clears the router with
 * the current time, finishes the screen and lets the router continue. Only success is handled: the
 * negative button and errors do nothing, so the screen stays up for a retry. Destroying the screen
 * cancels any pending prompt.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.os.Bundle
import android.os.CancellationSignal
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.AtworkBaseActivity

/** The fingerprint lock: the system prompt's success passes it; back turns it down. */
class BiometricAuthenticationFingerPrintLockActivity : AtworkBaseActivity() {

    /**
     * Signal of the current prompt; null until the first prompt starts.
     */
    private var cancellation: CancellationSignal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        setContentView(R.layout.fragment_biometric_authentication_fingerprint_lock)
        findViewById<android.view.View>(R.id.tv_finger_print_lock_start).setOnClickListener { authenticate() }
        authenticate()
    }

    private fun authenticate() {
        // Cancels the earlier prompt before a new one starts, so a repeated tap does not leave two
        // prompts running.
        cancellation?.cancel()
        val signal = CancellationSignal().also { cancellation = it }
        BiometricPrompt.Builder(this)
            .setTitle(getString(R.string.finger_auth_title))
            .setNegativeButton(getString(R.string.cancel), mainExecutor) { _, _ -> }
            .build()
            .authenticate(signal, mainExecutor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    BiometricAuthenticationRouter.clear(System.currentTimeMillis())
                    finish()
                    BiometricAuthenticationRouter.action(this@BiometricAuthenticationFingerPrintLockActivity)
                }
            })
    }

    override fun onDestroy() {
        cancellation?.cancel()
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back does not pass the lock: the router is told of the refusal, and the task goes to the
        // background.
        BiometricAuthenticationRouter.cancel(this)
        moveTaskToBack(true)
    }

    companion object {
        @JvmStatic
        fun routeBiometricAuthenticationFingerPrintLock(context: Context) {
            context.startActivity(Intent(context, BiometricAuthenticationFingerPrintLockActivity::class.java))
        }
    }
}
