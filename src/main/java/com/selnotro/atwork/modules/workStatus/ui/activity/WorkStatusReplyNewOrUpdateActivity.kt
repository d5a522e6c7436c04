package com.selnotro.atwork.modules.workStatus.ui.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.workStatus.ui.fragment.WorkStatusReplyNewOrUpdateFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Writes a new custom reply or changes one (its extras are the fragment's arguments); the reply comes back as the result. */
class WorkStatusReplyNewOrUpdateActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment = WorkStatusReplyNewOrUpdateFragment()
}
