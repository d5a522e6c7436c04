package com.selnotro.atwork.modules.calendar.fragment

import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager

/** Once the schedules are synced (or the sync failed), the new-schedule form goes on with its data. */
class NewSchedulesSyncQueryListener(private val schedulesFragment: NewSchedulesFragment) : CalendarDataManager.SyncQueryListener {

    override fun onResult(schedules: List<ScheduleNetService.Schedule>) {
        schedulesFragment.initDataAfterCheck()
    }

    override fun onError(msg: String) {
        schedulesFragment.initDataAfterCheck()
    }
}
