/*
 * Shows the invite channel config fragment and closes the activity at once when entry is not
 * allowed. getIntent stores the org code and the mode's enum name, so the reader must turn the
 * name back into the enum. The entry check runs only after super.onCreate.
 */
package com.selnotro.atwork.modules.organization.invite.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.organization.invite.fragment.OrganizationInviteChannelConfigFragment
import com.selnotro.atwork.modules.organization.invite.model.InviteChannelMode
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.support.SingleFragmentActivity

class OrganizationInviteChannelConfigActivity : SingleFragmentActivity() {

    companion object {
        fun getIntent(context: Context, orgCode: String, mode: InviteChannelMode): Intent {
            return Intent(context, OrganizationInviteChannelConfigActivity::class.java)
                .putExtra("organization_invite_channel_org_code", orgCode)
                .putExtra("organization_invite_channel_mode", mode.name)
        }
    }

    override fun createFragment(): Fragment {
        return OrganizationInviteChannelConfigFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes an empty string, which then fails the isNotBlank check below.
        val orgCode = intent.getStringExtra("organization_invite_channel_org_code").orEmpty()
        // The checks short-circuit in order, so canInvite runs only when the modularization flag
        // is on and the code is not blank.
        val canEnter =
            AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled() &&
                    orgCode.isNotBlank() &&
                    OrganizationInviteService.canInvite(orgCode)
        if (!canEnter) {
            // finish() sets no result, so a caller waiting for one gets RESULT_CANCELED.
            finish()
        }
    }
}
