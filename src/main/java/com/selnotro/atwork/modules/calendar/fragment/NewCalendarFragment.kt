/*
 * Builds the calendar screen in code: a button to a new schedule, a button that starts picking the
 * people to share the calendar with, a line naming them, and the user's schedules. Creating the
 * view loads the current shares from the server; each resume reads the local calendars, syncs
 * their schedules through CalendarDataManager and redraws the list. The people picked come back
 * through onActivityResult under SELECT_SHARE and are sent to the server, whose answer, not the
 * pick itself, replaces mContactSelectedList and the shared line.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.infrastructure.model.calendar.CalendarDetailData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.service.CalendarSqlListener
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.w6s.ioDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper

/**
 * The calendar: a new schedule, the people the calendar is shared with (the picker, through
 * NewCalendarFragmentSelectUserListener; kept on the server) and the user's schedules (a tap opens one).
 */
class NewCalendarFragment : Fragment() {

    /**
     * The request code onActivityResult checks for the share picker's result.
     */
    val SELECT_SHARE = 1

    /** The people the calendar is shared with. */
    val mContactSelectedList = ArrayList<ShowListItem>()

    private lateinit var shared: TextView
    private lateinit var schedules: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(context).apply {
                id = R.id.btn_calendar_new_schedule
                setText(R.string.calendar_new_schedule)
                setOnClickListener { startActivity(Intent(context, NewSchedulesActivity::class.java)) }
            })
            addView(Button(context).apply {
                id = R.id.btn_calendar_share
                setText(R.string.calendar_share)
                setOnClickListener { ApplicationHelper.getLoginUser(NewCalendarFragmentSelectUserListener(this@NewCalendarFragment)) }
            })
            shared = TextView(context).apply { id = R.id.tv_calendar_shared }
            addView(shared)
            schedules = LinearLayout(context).apply { id = R.id.ll_calendar_schedules; orientation = LinearLayout.VERTICAL }
            addView(schedules)
        }.also { share { ScheduleNetService.queryCalendarShares(context) } }
    }

    /** The schedules again (one may have been made meanwhile). */
    override fun onResume() {
        super.onResume()
        val manager = CalendarDataManager.getInstance()
        // Only the locally stored calendars are synced, and their ids choose which schedules come
        // back. Errors from either step are dropped and the list stays as it was.
        manager.queryLocalCalendars(object : CalendarSqlListener<ArrayList<CalendarDetailData>> {
            override fun onError(msg: String) {}
            override fun onResult(result: ArrayList<CalendarDetailData>) = manager.syncQuerySchedules(result.map { it.calendarId },
                object : CalendarDataManager.SyncQueryListener {
                    override fun onResult(schedules: List<ScheduleNetService.Schedule>) = showSchedules(schedules)
                    override fun onError(msg: String) {}
                })
        })
    }

    private fun showSchedules(list: List<ScheduleNetService.Schedule>) {
        // The sync answers asynchronously and may land after the view is destroyed; then nothing
        // is redrawn.
        if (view == null) return
        schedules.removeAllViews()
        // Sorts by the text "beginDate beginTime", so the order is that of the strings; with
        // fixed-width forms such as yyyy-MM-dd and HH:mm that is also the order in time.
        list.sortedBy { it.beginDate + " " + it.beginTime }.forEach { schedule ->
            schedules.addView(TextView(requireContext()).apply {
                // An all-day schedule shows the full-day label in place of its start time.
                text = "${schedule.summary}  ${schedule.beginDate} " + if (schedule.fullTime) getString(R.string.calendar_full_day) else schedule.beginTime
                setPadding(0, 24, 0, 24)
                setOnClickListener {
                    startActivity(SchedulesDetailActivity.getIntent(context).putExtra("SCHEDULES_DATA", SchedulesListData().apply {
                        scheduleId = schedule.scheduleId; summary = schedule.summary; beginDate = schedule.beginDate; beginTime = schedule.beginTime
                        endDate = schedule.endDate; endTime = schedule.endTime; location = schedule.location; description = schedule.description
                    }))
                }
            })
        }
    }

    /** Asks the server (the shares kept, or set) and shows whom the calendar is shared with. */
    private fun share(call: () -> com.selnotro.atwork.api.sdk.net.HttpResult) = lifecycleScope.launch {
        val result = withContext(ioDispatcher) { call() }
        // A result that isn't a SharesResponse with user ids leaves the list and the line
        // unchanged.
        val ids = (result.resultResponse as? ScheduleNetService.SharesResponse)?.userIds ?: return@launch
        mContactSelectedList.clear()
        // Only user ids come back, so each share is kept as a User with just its id set.
        mContactSelectedList.addAll(ids.map { userId -> User().apply { mUserId = userId } })
        // No shares clear the line; otherwise the ids, joined by commas, fill the shared-with
        // string.
        shared.text = if (ids.isEmpty()) "" else getString(R.string.calendar_shared_with, ids.joinToString(","))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled pick, is ignored.
        if (requestCode != SELECT_SHARE || resultCode != Activity.RESULT_OK) return
        // The picker leaves its choice in the shared SelectedContactList; only its User entries
        // are sent.
        val ids = SelectedContactList.getContactList().filterIsInstance<User>().map { it.mUserId }
        share { ScheduleNetService.shareCalendar(requireContext().applicationContext, ids) }
    }
}
