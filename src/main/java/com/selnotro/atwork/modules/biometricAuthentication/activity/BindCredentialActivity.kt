/*
 * Hosts a BindCredentialFragment and defines the extras it is launched with. getIntent stores the
 * credential type and source as enum names plus a back-button flag, and getType and getSource turn
 * those names back into enums from an arguments bundle, so their keys and defaults must stay in
 * step.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.biometricAuthentication.fragment.BindCredentialFragment
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialSource
import com.selnotro.atwork.modules.biometricAuthentication.model.BindCredentialType
import com.selnotro.atwork.support.SingleFragmentActivity

class BindCredentialActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return BindCredentialFragment()
    }

    companion object {
        /**
         * The keys are private, so getIntent, getType and getSource are the only code here that
         * reads or writes these two extras.
         */
        private const val EXTRA_TYPE = "EXTRA_TYPE"
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"

        /**
         * [hideBackButton] 是否隐藏返回按钮,默认为显示.
         */
        @JvmStatic
        fun getIntent(
            context: Context,
            type: BindCredentialType,
            hideBackButton: Boolean = false,
            source: BindCredentialSource = BindCredentialSource.ACCOUNT_SECURITY
        ): Intent {
            return Intent(context, BindCredentialActivity::class.java).apply {
                // The extra is stored as the constant's name string, so renaming a
                // BindCredentialType constant breaks intents built before the rename.
                putExtra(EXTRA_TYPE, type.name)
                putExtra(EXTRA_SOURCE, source.name)
                // The back-button extra uses a literal key that BindPhoneActivity writes in the
                // same way.
                putExtra("HIDE_BACK_BUTTON", hideBackButton) //隐藏返回按钮
            }
        }

        /**
         * A null bundle or missing key gives PHONE, and so does a string that is not a
         * BindCredentialType name, because valueOf throws, runCatching captures it and getOrNull
         * yields null.
         */
        fun getType(arguments: Bundle?): BindCredentialType = arguments?.getString(EXTRA_TYPE)?.runCatching {
            BindCredentialType.valueOf(this)
        }?.getOrNull() ?: BindCredentialType.PHONE


        /**
         * The fallback works as in getType, with ACCOUNT_SECURITY as the default source.
         */
        fun getSource(arguments: Bundle?): BindCredentialSource = arguments?.getString(EXTRA_SOURCE)?.runCatching {
            BindCredentialSource.valueOf(this)
        }?.getOrNull() ?: BindCredentialSource.ACCOUNT_SECURITY
    }
}
