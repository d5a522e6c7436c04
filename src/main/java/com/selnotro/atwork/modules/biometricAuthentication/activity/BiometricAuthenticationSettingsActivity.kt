package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Biometric protection: what it guards (nothing, or the chosen areas from the app's start). */
class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = BiometricAuthenticationProtectSettingFragment()

    companion object {
        /** mode: why it opens (1: the app asks the user to set protection up, 2: a protected page needs it). */
        const val EXTRA_MODE = "EXTRA_MODE"

        @JvmStatic
        fun startSetupBiometricAuthenticationSettingsActivity(context: Context, mode: Int) {
            context.startActivity(Intent(context, BiometricAuthenticationSettingsActivity::class.java).putExtra(EXTRA_MODE, mode))
        }
    }
}
