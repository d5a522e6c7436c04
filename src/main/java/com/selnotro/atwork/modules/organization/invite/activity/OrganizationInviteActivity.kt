/*
 * Shows OrganizationInviteFragment in a single-fragment activity, and getIntent passes the org
 * code to it under a string key that the reading side must spell identically.
 */
package com.selnotro.atwork.modules.organization.invite.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.organization.invite.fragment.OrganizationInviteFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class OrganizationInviteActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return OrganizationInviteFragment()
    }

    companion object {
        /**
         * The org code is stored as given, and no blank check happens here.
         */
        fun getIntent(context: Context, orgCode: String): Intent {
            return Intent(context, OrganizationInviteActivity::class.java)
                .putExtra("organization_invite_org_code", orgCode)
        }
    }
}
