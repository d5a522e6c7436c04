/*
 * Shows ServiceNoSummaryFragment as its only screen, handing a new instance to
 * SingleFragmentActivity through the createFragment hook.
 */
package com.selnotro.atwork.modules.serviceNoSummary.activity

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.serviceNoSummary.fragment.ServiceNoSummaryFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ServiceNoSummaryActivity : SingleFragmentActivity() {

    companion object {}

    override fun createFragment(): Fragment {
        return ServiceNoSummaryFragment()
    }

}
