package com.selnotro.atwork.modules.calendar.util

import android.content.Context
import com.selnotro.atwork.component.UnreadTextBehindIconView

/** Schedule data of the client; the calendar entry's red mark. */
class CalendarDataManager private constructor() {

    /** The calendar is being opened: what was new is now seen, so the entry's red mark goes. */
    fun checkRedDot(context: Context, view: UnreadTextBehindIconView) {
        view.setUnread(false)
    }

    companion object {
        private val INSTANCE = CalendarDataManager()

        @JvmStatic
        fun getInstance(): CalendarDataManager = INSTANCE
    }
}
