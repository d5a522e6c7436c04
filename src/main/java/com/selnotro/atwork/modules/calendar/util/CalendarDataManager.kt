package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.component.UnreadTextBehindIconView
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.scope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Schedule data of the client: the calendars and schedules kept, the reminder texts; the calendar entry's red mark. */
class CalendarDataManager private constructor() {

    /** Told when the schedules of the asked calendars are synced (on the main thread). */
    interface SyncQueryListener {
        fun onResult(schedules: List<ScheduleNetService.Schedule>)
        fun onError(msg: String)
    }

    /** The schedules last synced from the server. */
    @Volatile
    var schedules: List<ScheduleNetService.Schedule> = emptyList()
        private set

    /** The calendar is being opened: what was new is now seen, so the entry's red mark goes. */
    fun checkRedDot(context: Context, view: UnreadTextBehindIconView) {
        view.setUnread(false)
    }

    /** The calendars the user sees: the user's own, then those shared with the user (each calendar's id is its owner's); told off the main thread. */
    fun queryLocalCalendars(listener: CalendarSqlListener<ArrayList<CalendarDetailData>>) {
        scope.launch(ioDispatcher) {
            val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
            if (userId.isNullOrEmpty()) {
                listener.onError("not logged in")
            } else {
                val shared = (ScheduleNetService.querySharedCalendars(ctxApp).resultResponse as? ScheduleNetService.SharesResponse)?.userIds.orEmpty()
                listener.onResult(ArrayList((listOf(userId) + shared).map { CalendarDetailData(it, CalendarDetailData.Owner(it)) }))
            }
        }
    }

    /** Fetches the schedules of the calendars (the user's made and shared ones) and keeps them. */
    fun syncQuerySchedules(calendarIds: List<String>, listener: SyncQueryListener) {
        scope.launch {
            val result = withContext(ioDispatcher) { ScheduleNetService.querySchedules(ctxApp) }
            val response = result.resultResponse as? ScheduleNetService.SchedulesResponse
            if (!result.isRequestSuccess || response == null) {
                listener.onError(result.error ?: "sync failed")
                return@launch
            }
            schedules = response.schedules.filter { it.ownerId in calendarIds || it.participants.any { id -> id in calendarIds } }
            listener.onResult(schedules)
        }
    }

    /** The reminder's text for a schedule with a start time: how long before it starts. */
    fun getRemindTypeNotify(context: Context, remindBeforeSeconds: Long): String = when {
        remindBeforeSeconds <= 0 -> context.getString(R.string.calendar_remind_starting)
        remindBeforeSeconds % DAY == 0L -> context.getString(R.string.calendar_remind_days_before_start, remindBeforeSeconds / DAY)
        remindBeforeSeconds % HOUR == 0L -> context.getString(R.string.calendar_remind_hours_before_start, remindBeforeSeconds / HOUR)
        else -> context.getString(R.string.calendar_remind_minutes_before_start, remindBeforeSeconds / MINUTE)
    }

    /** The reminder's text for an all-day schedule: today, or in how many days. */
    fun getFullTimeRemindTypeNotify(context: Context, remindBeforeSeconds: Long): String {
        val days = (remindBeforeSeconds + DAY - 1) / DAY
        return if (days <= 0) context.getString(R.string.calendar_remind_full_day_today)
        else context.getString(R.string.calendar_remind_full_day_days_before, days)
    }

    companion object {
        private const val MINUTE = 60L
        private const val HOUR = 60 * MINUTE
        private const val DAY = 24 * HOUR

        private val INSTANCE = CalendarDataManager()

        val instance: CalendarDataManager
            @JvmName("instanceValue") get() = INSTANCE

        @JvmStatic
        fun getInstance(): CalendarDataManager = INSTANCE
    }
}
