package com.velbevan.workplus.module.table.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.velbevan.workplus.module.table.fragment.SmartTableTemplateFragment

/** The template centre: create a table (blank or from a template) and manage templates. */
class SmartTableTemplateActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SmartTableTemplateFragment()
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SmartTableTemplateActivity::class.java))
        }
    }
}
