/*
 * Opens a screen hosting ShowDepartmentFragment for one Department. startActivity puts the
 * department in the launching Intent under KEY_DEPARTMENT, and createFragment passes that Intent's
 * extras to the fragment as its arguments.
 */
package com.velbevan.workplus.module.contact.activity

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.velbevan.workplus.module.contact.fragment.ShowDepartmentFragment
import com.selnotro.atwork.infrastructure.model.orgization.Department
import com.selnotro.atwork.support.SingleFragmentActivity

class ShowDepartmentActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startActivity(activity: Activity, department: Department) {
            val intent = Intent(activity, ShowDepartmentActivity::class.java)
            intent.putExtra("KEY_DEPARTMENT", department)
            activity.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return ShowDepartmentFragment().apply {
            // The whole extras bundle is passed, so the department stays under KEY_DEPARTMENT for
            // the fragment.
            arguments = getIntent().extras
        }
    }
}
