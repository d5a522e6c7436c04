/*
 * Starts phone binding through one of two screens. When backend modularization is enabled, it
 * hands off to BindCredentialActivity with type PHONE. Otherwise it launches this activity, which
 * hosts a BindPhoneFragment and receives only the back-button flag.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BindPhoneFragment
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialSource
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.support.SingleFragmentActivity

class BindPhoneActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BindPhoneFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    companion object {
        /**
         * [hideBackButton] 是否隐藏返回按钮,默认为显示.
         */
        fun startBindPhoneActivity(
            context: Context,
            hideBackButton: Boolean
        ) {
            // The config check runs on every call, so the screen chosen follows the current
            // modularization setting.
            if (AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled()) {
                // The source comes from the flag. hideBackButton = true gives MFA_REQUIRED, and
                // false gives ACCOUNT_SECURITY.
                context.startActivity(
                    BindCredentialActivity.getIntent(
                        context,
                        BindCredentialType.PHONE,
                        hideBackButton,
                        if (hideBackButton) BindCredentialSource.MFA_REQUIRED else BindCredentialSource.ACCOUNT_SECURITY
                    )
                )
                // Returning here stops the intent for this activity from also being started.
                return
            }

            val intent = Intent(context, BindPhoneActivity::class.java).apply {
                // The key must match the literal that BindCredentialActivity uses.
                putExtra("HIDE_BACK_BUTTON", hideBackButton) //隐藏返回按钮
            }
            context.startActivity(intent)
        }
    }
}
