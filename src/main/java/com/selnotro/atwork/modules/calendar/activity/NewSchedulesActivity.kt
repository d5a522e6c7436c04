/*
 * Hosts the new-schedule form, a fresh NewSchedulesFragment supplied through createFragment, as
 * the activity's only fragment.
 */
package com.selnotro.atwork.modules.calendar.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** A new schedule (NewSchedulesFragment). */
class NewSchedulesActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment = NewSchedulesFragment()
}
