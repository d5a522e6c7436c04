package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.R

/** Schedule times as the screens show them. */
object CalendarDateUtil {

    /** "2026-12-16 09:30", or "2026-12-16 全天" for an all-day schedule. */
    @JvmStatic
    fun scheduleDetailBeginTimeStr(context: Context, beginDate: String, beginTime: String, fullTime: Boolean): String =
        if (fullTime) "$beginDate ${context.getString(R.string.calendar_full_day)}" else "$beginDate $beginTime"
}
