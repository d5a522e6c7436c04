package com.selnotro.atwork.modules.contact.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.contact.fragment.EmployeeTreeFragmentV2

/** The organisation tree on its own screen; the intent's extras (DATA_ORG) become its arguments. */
class EmployeeTreeActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = EmployeeTreeFragmentV2().apply { arguments = intent.extras }

    companion object {
        const val DATA_ORG = "DATA_ORG"
    }
}
