package com.selnotro.atwork.modules.calendar.service

import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager
import com.w6s.handyfloat.HandyFloat
import com.w6s.runOnMainThread

/** The floating schedule reminder: the reminder pop-up over the screen in front, one at a time. */
object NewCalendarNoticeFloatPopService {

    private var floating: CalendarNoticePopDialog? = null

    fun isPopFloating(): Boolean = floating?.isAdded == true

    fun sendRemoveFloatingWindow() = runOnMainThread {
        floating?.let { runCatching { it.dismissAllowingStateLoss() } }
        floating = null
    }

    /** Shows the reminder over the screen in front (none when no screen of the app is in front). */
    fun sendCreateFloatingWindow(message: SchedulesNotifyMessage) = runOnMainThread {
        val activity = HandyFloat.currentActivity as? FragmentActivity ?: return@runOnMainThread
        val dialog = CalendarNoticePopDialog(activity, message)
        CalendarNotifyManager.getInstance().addCalendarNoticePopDialog(dialog)
        dialog.show(activity.supportFragmentManager, "calendar_notice")
        floating = dialog
    }
}
