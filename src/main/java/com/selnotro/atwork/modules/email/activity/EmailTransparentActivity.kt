/*
 * Hands control to the email module by calling W6sAppEmail.routeMain from onCreate, then finishes
 * itself 300 ms later. It also reports EMAIL as its biometric-protection item type to the base
 * activity.
 */
package com.selnotro.atwork.modules.email.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.modules.email.RouteMainContext
import com.selnotro.atwork.modules.email.W6sAppEmail
import com.selnotro.atwork.support.AtworkBaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmailTransparentActivity : AtworkBaseActivity() {

    companion object {

        /**
         * Builds an explicit intent for this activity with no extras; the caller still has to
         * start it.
         */
        fun getIntent(activity: Activity): Intent {
            val intent = Intent(activity, EmailTransparentActivity::class.java)
            return intent
        }
    }

    override fun getBiometricAuthenticationProtectItemTag(): BiometricAuthenticationProtectItemType? {
        return BiometricAuthenticationProtectItemType.EMAIL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        openK9Mail()

        // close this transparent page shortly after handing over to the mail module
        lifecycleScope.launch {
            // The delay runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first. finish is reached only after routeMain has already returned.
            delay(300)
            finish()
        }
    }

    private fun openK9Mail() {
        // Passes this activity as the routing context together with a fixed id string and two
        // flags, unchanged.
        val routeMainContext = RouteMainContext(
            this,
            "workplus_email_id",
            false,
            true
        )

        W6sAppEmail.routeMain(routeMainContext)
    }
}
