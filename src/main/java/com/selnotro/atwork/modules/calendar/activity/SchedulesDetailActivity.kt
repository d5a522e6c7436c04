/*
 * Shows one schedule in a view tree built in code: a text block filled from the SchedulesListData
 * in the SCHEDULES_DATA extra, and a list of its attachments. The passed data is shown at once;
 * then the schedule is fetched from the server on the IO dispatcher, its description replaces the
 * passed one and its attachments fill the list. A failed or unexpected response leaves the first
 * view as it is and the list empty.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesAttachmentsData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesMediaFollow
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.calendar.adapter.SchedulesDetailMediaAttachAdapter
import com.selnotro.atwork.modules.calendar.adapter.SchedulesMediaAttachAdapter
import com.selnotro.atwork.support.AtworkBaseActivity
import com.w6s.ioDispatcher
import com.w6s.scope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A schedule (extra SCHEDULES_DATA): its subject, times, place and description, then its attachments as the server has them. */
class SchedulesDetailActivity : AtworkBaseActivity() {

    private val attachments = ArrayList<SchedulesMediaFollow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        @Suppress("DEPRECATION")
        val data = intent.getSerializableExtra("SCHEDULES_DATA") as? SchedulesListData ?: SchedulesListData()
        val detail = TextView(this).apply { id = R.id.tv_schedule_detail }
        show(detail, data)
        val list = RecyclerView(this).apply { id = R.id.rv_schedule_detail_attachments; layoutManager = LinearLayoutManager(context) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(detail)
            addView(list)
        })
        scope.launch {
            val result = withContext(ioDispatcher) { ScheduleNetService.querySchedule(applicationContext, data.scheduleId) }
            val schedule = (result.resultResponse as? ScheduleNetService.ScheduleResponse)?.schedule ?: return@launch
            // The request can outlast the screen; once it is finishing, neither the data nor the
            // views are touched.
            if (isFinishing) return@launch
            data.description = schedule.description
            show(detail, data)
            // The attachment adapter is told whether the login user owns the schedule, by
            // comparing the schedule's owner id with the login user's id.
            val mine = schedule.ownerId == LoginUserInfo.getInstance().getLoginUserId(this@SchedulesDetailActivity)
            // Every attachment starts as not downloaded, whatever status the parsed response
            // carried.
            schedule.attachments.forEach { it.mFileStatus = FileStatus.NOT_DOWNLOAD }
            attachments.addAll(schedule.attachments)
            list.adapter = SchedulesDetailMediaAttachAdapter(this@SchedulesDetailActivity, attachments, mine).apply {
                setSchedulesMediaAttachItemClickListener(object : SchedulesMediaAttachAdapter.SchedulesMediaAttachItemClickListener {
                    override fun imageClick(schedulesAttachmentsData: SchedulesAttachmentsData) {}
                    override fun fileClick(schedulesAttachmentsData: SchedulesAttachmentsData) {}
                })
            }
        }
    }

    private fun show(detail: TextView, data: SchedulesListData) {
        // Fills the detail string's five slots in order: subject, start as date and time, end as
        // date and time, place and description.
        detail.text = getString(R.string.calendar_schedule_detail_title, data.summary, "${data.beginDate} ${data.beginTime}",
            "${data.endDate} ${data.endTime}", data.location, data.description)
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, SchedulesDetailActivity::class.java)
    }
}
