/*
 * Takes the calendars read by a local query and asks CalendarDataManager to sync the schedules of
 * their ids, with NewSchedulesSyncQueryListener receiving that result. On error the sync is
 * skipped and the fragment's initDataAfterCheck runs on the main thread.
 */
package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.w6s.isOnMainThread
import com.w6s.uiHandler

class NewSchedulesFragmentInitDataListener(private val schedulesFragment: NewSchedulesFragment) : CalendarSqlListener<ArrayList<CalendarDetailData>> {

    override fun onError(msg: String) {
        if (isOnMainThread()) {
            schedulesFragment.initDataAfterCheck()
        } else {
            // A zero delay still queues the call on the main looper, so it runs after the messages
            // already waiting there.
            uiHandler.postDelayed({
                schedulesFragment.initDataAfterCheck()
            }, 0)
        }
    }

    override fun onResult(result: ArrayList<CalendarDetailData>) {
        // Ids keep the result's order; an empty result still leads to a sync call with an empty
        // list.
        val scheduleList = ArrayList<String>()
        for (i in result.indices) {
            scheduleList.add(result[i].calendarId)
        }
        CalendarDataManager.getInstance().syncQuerySchedules(scheduleList, NewSchedulesSyncQueryListener(schedulesFragment))
    }
}
