package com.selnotro.atwork.modules.main.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.main.fragment.BeeWorksTabsSortFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Reordering the main tabs (the "more" tab's last entry). */
class BeeWorksTabsSortActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment = BeeWorksTabsSortFragment()
}
