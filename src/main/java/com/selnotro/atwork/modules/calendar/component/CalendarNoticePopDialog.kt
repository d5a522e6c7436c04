/*
 * Shows a pop-up reminder for one schedule and lets the user open that schedule's detail page or
 * dismiss the reminder. The notify message is read from the arguments as JSON and parsed the first
 * time it is used. onCreateView binds the views, then initView fills them from the message and
 * registerListener wires the two buttons. Both buttons clear the notify manager's stored notice
 * message. The detail button also dismisses every dialog in the manager's shared list, while
 * cancel closes only this one.
 */
package com.selnotro.atwork.modules.calendar.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.velbevan.workplus.ui.component.dialogFragment.BasicUIDialogFragment
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarDateUtil
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager

/**
 * The constructor takes the activity and the message, which the fragment lint rule flags; that
 * rule is suppressed here. The message goes into the arguments (as its JSON), so a dialog the
 * system recreates shows the same notice over the new activity, and takes the place of the one it
 * replaces among the manager's notice dialogs.
 */
@SuppressLint("ValidFragment")
class CalendarNoticePopDialog() : BasicUIDialogFragment() {

    constructor(@Suppress("UNUSED_PARAMETER") activity: Activity, message: SchedulesNotifyMessage) : this() {
        arguments = Bundle().apply { putString("message", message.toJsonString()) }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this is
     * read only while building the view and inside click handlers.
     */
    val activity: Activity get() = requireActivity()

    /**
     * Parsed once and cached for the fragment's lifetime; requireArguments throws if the fragment
     * was made with the no-argument constructor and never given arguments.
     */
    private val message by lazy { Gson().fromJson(requireArguments().getString("message"), SchedulesNotifyMessage::class.java) }

    private lateinit var tvRemindType: TextView

    private lateinit var tvSummary: TextView

    private lateinit var tvTime: TextView

    private lateinit var tvLocation: TextView

    private lateinit var rlDetail: RelativeLayout

    private lateinit var rlCancel: RelativeLayout

    private lateinit var rlItem : RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The destroyed dialog it replaces has no fragment manager left to dismiss it with.
            CalendarNotifyManager.getInstance().getCalendarNoticePopDialogList().run {
                // Only entries that are no longer attached are dropped, so other notices still on
                // screen stay in the list and are still closed by the detail button.
                removeAll { !it.isAdded }
                add(this@CalendarNoticePopDialog)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // With a null root, the layout_ attributes on the layout's root view are not applied.
        val view = inflater.inflate(R.layout.component_calendar_notice_pop, null)

        tvRemindType = view.findViewById(R.id.tvRemindType)
        tvSummary = view.findViewById(R.id.tvSummary)
        tvTime = view.findViewById(R.id.tvTime)
        tvLocation = view.findViewById(R.id.tvLocation)
        rlDetail = view.findViewById(R.id.rlDetail)
        rlCancel = view.findViewById(R.id.rlCancel)
        rlItem = view.findViewById(R.id.rlItem)

        // Both calls read the lateinit view fields, so they must run after every findViewById
        // above; reading one earlier throws UninitializedPropertyAccessException.
        initView()
        registerListener()

        return view
    }

    private fun initView() {

        //设置提醒时间
        val remindType: String
        // All-day schedules use a different wording of the same remindBeforeSeconds offset than
        // timed ones.
        if (message.scheduleFullTime){
            remindType = CalendarDataManager.getInstance().getFullTimeRemindTypeNotify(activity, message.reminder.remindBeforeSeconds)
        }else{
            remindType = CalendarDataManager.getInstance().getRemindTypeNotify(activity, message.reminder.remindBeforeSeconds)
        }
        tvRemindType.text = remindType

        //设置日程标题
        tvSummary.text = message.scheduleSummary

        //设置日程地点
        if (!TextUtils.isEmpty(message.scheduleLocation)){
            // The location view is changed only when there is text; otherwise it keeps the
            // visibility set in the layout.
            tvLocation.visibility = View.VISIBLE
            tvLocation.text = message.scheduleLocation
        }

        //设置日程时间
        tvTime.text = CalendarDateUtil.scheduleDetailBeginTimeStr(activity, message.scheduleBeginDate, message.scheduleBeginTime, message.scheduleFullTime)
    }

    private fun registerListener() {

        rlDetail.setOnClickListener {
            // Copies the notice's fields into list data so the detail page gets them through the
            // intent, marked with the notify data type; the schedule id comes from
            // ownerScheduleId.
            val data = SchedulesListData()
            data.summary = message.scheduleSummary
            data.scheduleId = message.ownerScheduleId
            data.beginDate = message.scheduleBeginDate
            data.endDate = message.scheduleEndDate
            data.beginTime = message.scheduleBeginTime
            data.endTime = message.scheduleEndTime
            data.location = message.scheduleLocation
            data.description = message.scheduleDescription
            data.notifyDate = message.schedulesNoticeDate

            val intent = SchedulesDetailActivity.getIntent(activity)
            intent.putExtra("SCHEDULES_DATA", data)
            intent.putExtra("SCHEDULES_DATA_TYPE", "SCHEDULES_TYPE_NOTIFY")
            intent.putExtra("SERVICE_TYPE_ID_DATA", "schedule_id")
            activity.startActivity(intent)

            // Dismisses every listed dialog, this one included, so opening the detail closes all
            // stacked reminders at once.
            val list = CalendarNotifyManager.getInstance().getCalendarNoticePopDialogList()
            CalendarNotifyManager.getInstance().clearNoticeMessage()
            if (list != null && list.isNotEmpty()){
                for (calendarNoticePopDialog in list){
                    calendarNoticePopDialog.dismiss()
                }
            }
        }

        // Cancel closes only this dialog; other listed reminders stay on screen, although the
        // notice message is cleared all the same.
        rlCancel.setOnClickListener {
            CalendarNotifyManager.getInstance().clearNoticeMessage()
            this@CalendarNoticePopDialog.dismiss()
        }
    }
}
