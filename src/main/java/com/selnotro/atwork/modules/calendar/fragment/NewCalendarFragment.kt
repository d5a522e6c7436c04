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
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.chat.util.ApplicationHelper

/** The calendar: a new schedule, and the people the calendar is shared with (the picker, through NewCalendarFragmentSelectUserListener). */
class NewCalendarFragment : Fragment() {

    val SELECT_SHARE = 1

    /** The people the calendar is shared with. */
    val mContactSelectedList = ArrayList<ShowListItem>()

    private lateinit var shared: TextView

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
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != SELECT_SHARE || resultCode != Activity.RESULT_OK) return
        mContactSelectedList.clear()
        mContactSelectedList.addAll(SelectedContactList.getContactList())
        shared.text = getString(R.string.calendar_shared_with, mContactSelectedList.filterIsInstance<User>().joinToString(",") { it.mUserId })
    }
}
