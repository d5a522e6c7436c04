/*
 * Builds and shows calendar schedule reminders. Each reminder becomes a system notification that
 * opens MainActivity with the schedule id as an extra. Vibration is allowed at most once per 2
 * seconds. A floating window is then shown through NewCalendarNoticeFloatPopService. The class
 * also keeps the JSON of recorded reminder messages and a list of pop dialogs, which can be
 * dismissed per host activity. One shared instance comes from getInstance.
 */
package com.selnotro.atwork.modules.calendar.util

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.manager.BasicNotificationManager
import com.selnotro.atwork.manager.NotificationBuilder
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.calendar.service.NewCalendarNoticeFloatPopService
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.notification.NotificationIcon
import com.w6s.ctxApp

class CalendarNotifyManager: BasicNotificationManager() {

    /**
     * Time of the last notification allowed to vibrate. The starting value of -1 makes the first
     * call's difference far above 2000 ms, so the first reminder may vibrate.
     */
    private var lastNotifyHavingEffectTime = -1L

    /**
     * JSON strings added by makeNotification when addToList is true; they stay until
     * clearNoticeMessage is called.
     */
    private val noticeMessage = mutableListOf<String>()
    private val calendarNoticePopDialogList = mutableListOf<CalendarNoticePopDialog>()

    fun setNoticeMessage(noticeMessage: String) {
        this.noticeMessage.add(noticeMessage)
    }

    fun clearNoticeMessage() {
        this.noticeMessage.clear()
    }

    fun getNoticeMessage(): List<String> {
        // Returns the backing mutable list typed as List, so callers see later additions and
        // clears.
        return noticeMessage
    }

    fun getCalendarNoticePopDialogList(): MutableList<CalendarNoticePopDialog> {
        return calendarNoticePopDialogList
    }

    fun addCalendarNoticePopDialog(calendarNoticePopDialog: CalendarNoticePopDialog) {
        calendarNoticePopDialogList.add(calendarNoticePopDialog)
    }


    /**
     * A null hostActivity selects every dialog; otherwise only dialogs whose getActivity equals
     * hostActivity are selected. The selected dialogs are first removed from the list and only
     * then dismissed.
     */
    fun clearCalendarNoticePopDialogs(hostActivity: Activity?) {
        if (calendarNoticePopDialogList.isNotEmpty()) {

            val iterator = calendarNoticePopDialogList.iterator()

            var clearList = mutableListOf<CalendarNoticePopDialog>()
            while(iterator.hasNext()) {
                val calendarNoticePopDialog = iterator.next()

                //hostActivity 为空时清除全部弹窗
                if (hostActivity == null || calendarNoticePopDialog.getActivity() == hostActivity) {
                    clearList.add(calendarNoticePopDialog)
                    iterator.remove()
                }

            }

            // Each dismissal is wrapped in runCatching, so one dialog throwing does not stop the
            // rest from being dismissed.
            clearList.iterator().forEach {
                runCatching {
                    it.dismissAllowingStateLoss()
                }
            }

        }

    }



    fun popNewWindowAndShowNotification(addToList: Boolean, postMessage: SchedulesNotifyMessage) {

        // If no PendingIntent could be created, makeNotification returns null and nothing is
        // notified or popped.
        val notification = makeNotification(addToList, ctxApp, postMessage) ?: return

        val currentTimeMillis = System.currentTimeMillis()
        var isVibrate = PersonalShareInfo.getInstance().getSettingVibrate(ctxApp)

        //两次通知震动提醒间隔需大于2s
        if (currentTimeMillis - lastNotifyHavingEffectTime < 2000) {
            isVibrate = false
        } else {
            lastNotifyHavingEffectTime = currentTimeMillis
        }

        notify(NotifyParams
                .newNotifyParams()
                .setContext(ctxApp)
                .setKey(postMessage.ownerScheduleId.hashCode())
                .setVibrate(isVibrate)
                .setVoice(false)
                .setNotification(notification)
        )

        popNewWindow(postMessage)
    }





    /**
     * isRead receives popNewWindowAndShowNotification's addToList. The message is recorded before
     * the PendingIntent is created, so it stays recorded even when this returns null.
     */
    private fun makeNotification(isRead: Boolean, context: Context, message: SchedulesNotifyMessage): Notification? {
        //跳转操作
        val intent = Intent()
        intent.setClass(context, MainActivity::class.java)
        if (isRead) {
            val msg = message.toJsonString()
            setNoticeMessage(msg)
        }
        intent.putExtra("SCHEDULES_DATA", message.ownerScheduleId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        var pendingIntent: PendingIntent? = null
        try {
            // The request code is derived from the schedule id, so each schedule gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extra for the same schedule.
            pendingIntent = PendingIntent.getActivity(context, message.ownerScheduleId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (pendingIntent == null) {
            return null
        }

        // Full-day schedules and timed schedules use different reminder texts, both built from
        // remindBeforeSeconds; the summary is then appended after a space.
        var messageContent = if (message.scheduleFullTime) {
            CalendarDataManager.instance.getFullTimeRemindTypeNotify(context, message.reminder.remindBeforeSeconds)
        } else {
            CalendarDataManager.instance.getRemindTypeNotify(context, message.reminder.remindBeforeSeconds)
        }

        messageContent += " " + message.scheduleSummary

        val builder = NotificationBuilder(context)
        builder.setAutoCancel(true)
        builder.setContentTitle("日程提醒")

        val apiVer = Build.VERSION.SDK_INT
        builder.setSmallIcon(NotificationIcon.getIconNoticeSmall(context))
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.icon_logo))

        builder.setContentText(messageContent)
        builder.setTicker("日程提醒")

        builder.setContentIntent(pendingIntent)
        builder.setWhen(System.currentTimeMillis())
        // Notification channels exist only from API 26, so the channel id is set only there.
        if (apiVer >= 26) {
            builder.setChannelId("im_push")
        }

        return builder.build()
    }


    private fun popNewWindow(message: SchedulesNotifyMessage) {

        // Skips the floating window whenever CommonShareInfo's home-key status is true; the
        // notification has already been posted by then.
        if (CommonShareInfo.getHomeKeyStatusForCommon(ctxApp) ) {
            return
        }


        NewCalendarNoticeFloatPopService.let {
             // Removes any current floating window before creating one for this message.
             if (it.isPopFloating()) {
                 it.sendRemoveFloatingWindow()
             }

             it.sendCreateFloatingWindow(message)
        }

    }

    companion object {

        private val lock = Object()

        private var instance: CalendarNotifyManager? = null

        @JvmStatic
        fun getInstance(): CalendarNotifyManager {
            // Checks once without the lock and again inside it, so concurrent first calls create
            // only one instance.
            instance ?: synchronized(lock) {
                instance ?: CalendarNotifyManager().also {
                    instance = it
                }
            }

            return instance!!
        }
    }


}
