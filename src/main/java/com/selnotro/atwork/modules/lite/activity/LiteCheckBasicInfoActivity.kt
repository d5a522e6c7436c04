/*
 * Hosts LiteCheckBasicInfoFragment, which needs no login status. startActivity puts a title under
 * "INFO_TITLE" and an optional BuildInfoResult under "INFO_DATA" into the launch intent.
 */
package com.selnotro.atwork.modules.lite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.api.sdk.auth.biometric.model.BuildInfoResult
import com.selnotro.atwork.modules.lite.fragment.LiteCheckBasicInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LiteCheckBasicInfoActivity : SingleFragmentActivity() {

    companion object {

        fun startActivity(context: Context, title: String, info: BuildInfoResult?) {
            val intent = Intent(context, LiteCheckBasicInfoActivity::class.java)
            intent.putExtra("INFO_TITLE", title)
            // With a null info, no "INFO_DATA" extra is added at all, so the fragment has to
            // handle a missing key and not just a null value.
            info?.let {
                intent.putExtra("INFO_DATA", it)
            }
            context.startActivity(intent)
        }

    }

    override fun createFragment(): Fragment {
        return LiteCheckBasicInfoFragment()
    }

    // a side screen of the pre-bind diagnostics, before any login
    override fun needLoginStatus(): Boolean {
        return false
    }


}
