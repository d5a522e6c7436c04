/*
 * Password screen for the gesture-lock fallback. The button sends the typed text as the client
 * secret to LoginSyncNetService.auth on the IO dispatcher. On success the router is cleared with
 * the current time, the screen finishes, and the router continues from here. On failure a toast is
 * shown and the screen stays open. Back never finishes the screen: it cancels through the router
 * and moves the whole task to the background, leaving this screen on top.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.LoginSyncNetService
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * After too many wrong gestures: the account's password, checked by the server, passes the lock
 * (and resets the wrong-gesture count); back turns it down.
 */
class BiometricAuthenticationFallbackLoginActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing at this point, no layout or listener is set up.
        if (isFinishing) return
        setContentView(R.layout.fragment_biometric_authentication_fallback_to_login)
        val password = findViewById<EditText>(R.id.et_bio_auth_fallback_password)
        findViewById<android.view.View>(R.id.btn_bio_auth_fallback_login).setOnClickListener {
            val request = AuthPostJson().apply { clientSecret = password.text.toString() }
            // Launched in lifecycleScope, so the call is cancelled if the activity is destroyed
            // before it returns.
            lifecycleScope.launch {
                val result = withContext(Dispatchers.IO) { LoginSyncNetService.auth(this@BiometricAuthenticationFallbackLoginActivity, request) }
                if (!result.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.bio_auth_fallback_login_wrong)
                    return@launch
                }
                // The router is cleared before it acts, and this screen finishes first, so the
                // router continues without the lock screen in front.
                BiometricAuthenticationRouter.clear(System.currentTimeMillis())
                finish()
                BiometricAuthenticationRouter.action(this@BiometricAuthenticationFallbackLoginActivity)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back does not pass the lock: the router hears of the refusal, and the task goes to the
        // background.
        BiometricAuthenticationRouter.cancel(this)
        moveTaskToBack(true)
    }

    companion object {
        @JvmStatic
        fun routeBiometricAuthenticationFallbackLogin(context: Context) {
            context.startActivity(Intent(context, BiometricAuthenticationFallbackLoginActivity::class.java))
        }
    }
}
