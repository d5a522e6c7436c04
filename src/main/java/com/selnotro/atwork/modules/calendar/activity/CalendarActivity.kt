package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.support.AtworkBaseActivity

/** Schedules. This build shows its title; the screen itself belongs to its own part. */
class CalendarActivity : AtworkBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = getString(R.string.calendar_schedule)
            gravity = Gravity.CENTER
        })
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent = Intent(context, CalendarActivity::class.java)
    }
}
