/*
 * Hosts the calendar screen: SingleFragmentActivity takes its only fragment, a fresh
 * NewCalendarFragment, from createFragment, and getIntent gives a plain intent with no extras.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.calendar.fragment.NewCalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

/** Schedules: the calendar (NewCalendarFragment). */
class CalendarActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment = NewCalendarFragment()

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, CalendarActivity::class.java)
    }
}
