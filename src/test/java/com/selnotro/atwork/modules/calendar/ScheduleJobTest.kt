/*
 * Drives the calendar module through Robolectric screens as the user zhangsan. A new schedule with
 * a one-hour reminder, a participant and an uploaded attachment is saved, and its system
 * notification and reminder pop-up both lead to the detail screen. form() is the shared setup;
 * tests that need only its session state call it and then finish the form at once. The other tests
 * keep a reminder pop-up across a recreated calendar screen, list a schedule and store its shares
 * for the user shared with, refuse a schedule without a subject, and pin the reminder wording for
 * several lead times.
 */
package com.selnotro.atwork.modules.calendar

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.os.Looper
import android.view.View

import android.widget.EditText
import android.widget.TextView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.api.sdk.calendar.ScheduleNetService
import com.selnotro.atwork.modules.calendar.activity.CalendarActivity
import com.selnotro.atwork.modules.calendar.activity.NewSchedulesActivity
import com.selnotro.atwork.modules.calendar.activity.SchedulesDetailActivity
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.component.CalendarNoticePopDialog
import com.selnotro.atwork.modules.calendar.util.CalendarDataManager
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.velbevan.db.service.repository.UserRepository
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.findText
import com.velbevan.workplus.module.table.waitUntil
import com.w6s.handyfloat.HandyFloat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** B4: a schedule with a reminder, participants and an attachment; the reminder's notice and pop-up lead to its detail; the calendar lists the schedules and keeps its shares, and the calendars shared with the user. */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobTest {

    /**
     * A getter rather than a stored value, so each read asks Robolectric for the application of
     * the test being run.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Starts the test environment as zhangsan and returns the new-schedule form once its save
     * button is enabled. Callers that need only this session and HandyFloat set up finish the
     * returned screen straight away.
     */
    private fun form(): FragmentActivity {
        SmartTableTestEnv.start("zhangsan")
        // the logged-in user kept on the device, as after a login; the screens in front tracked, as after the app's start
        UserRepository.getInstance().insertUser(User().apply { mUserId = "zhangsan" })
        // Every test that builds screens calls form() first, so this initialisation comes before
        // any of their activities.
        HandyFloat.init(app)
        val screen = Robolectric.buildActivity(NewSchedulesActivity::class.java).setup().get()
        // Waiting on the save button's enabled state keeps callers from acting before the form's
        // defaults are in place.
        waitUntil("the form's defaults") { screen.findViewById<View>(R.id.btn_schedule_save).isEnabled }
        return screen
    }

    @Test
    fun aScheduleRemindsItsPeopleAndTheNoticeOpensItsDetail() {
        val screen = form()
        screen.findViewById<EditText>(R.id.et_schedule_summary).setText("季度评审")
        // The reminder choice is found by its label among the group's radio buttons. first()
        // throws if no button carries that text, so a changed label fails the test here.
        val remind = screen.findViewById<RadioGroup>(R.id.rg_schedule_remind)
        (0 until remind.childCount).map { remind.getChildAt(it) as RadioButton }.first { it.text == "1小时前" }.performClick()

        screen.findViewById<View>(R.id.tv_schedule_participants).performClick()
        // The participant picker is launched for a result. peek leaves the request queued so that
        // the next line can take it.
        waitUntil("the picker") { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The result delivered below carries no data, so the chosen participant lisi is put in
        // SelectedContactList before it is delivered.
        SelectedContactList.setContactList(listOf(User().apply { mUserId = "lisi"; mUsername = "lisi" }))
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null)

        // A file in the public downloads directory, which mkdirs creates if it is absent, gives
        // the file picker an entry named agenda.txt to list.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        File(downloads, "agenda.txt").writeText("Q4 agenda")
        screen.findViewById<View>(R.id.tv_schedule_add_attachment).performClick()
        val filePick = shadowOf(screen).nextStartedActivityForResult
        // The file picker is built from the very intent the form started, so it runs with the
        // form's extras. Its own result code and intent are handed back to the form below.
        val files = Robolectric.buildActivity(FileSelectActivity::class.java, filePick.intent).setup().get()
        files.window.decorView.findText("agenda.txt")!!.performClick()
        files.findViewById<View>(R.id.tv_file_select_done).performClick()
        shadowOf(screen).receiveResult(filePick.intent, shadowOf(files).resultCode, shadowOf(files).resultIntent)

        // The safe call keeps the condition false while the attachment list has no row holding a
        // delete icon. The visibility check then waits for that icon to show.
        waitUntil("the attachment uploaded") {
            screen.findViewById<RecyclerView>(R.id.rv_schedule_attachments).findViewById<View>(R.id.iv_delete)?.visibility == View.VISIBLE
        }
        screen.findViewById<View>(R.id.btn_schedule_save).performClick()
        // The form finishing is taken as the sign that the save has completed.
        waitUntil("the schedule saved") { screen.isFinishing }
        // the reminder (an hour before a start an hour from now) is due: the server pushes it to both
        waitUntil("the notice") {
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).let { shadowOf(it).allNotifications.isNotEmpty() }
        }
        // single() also asserts that exactly one notification was posted for the schedule.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // The expected text is the one-hour reminder wording for the option picked on the form,
        // followed by the summary.
        assertEquals("日程将在1小时后开始 季度评审", shadowOf(notification).contentText.toString())

        // Besides the notification, the reminder has to register a pop-up with
        // CalendarNotifyManager, and single() requires exactly one.
        waitUntil("the pop-up") { CalendarNotifyManager.getInstance().getCalendarNoticePopDialogList().isNotEmpty() }
        val popup = CalendarNotifyManager.getInstance().getCalendarNoticePopDialogList().single()
        popup.requireView().findViewById<View>(R.id.rlDetail).performClick()
        // The pop-up starts the detail screen from the activity that hosts it, so that activity's
        // shadow records the intent.
        val detail = shadowOf(popup.activity).nextStartedActivity
        assertEquals(SchedulesDetailActivity::class.java.name, detail.component!!.className)
        // getSerializableExtra(String) is deprecated on newer Android levels, hence the
        // suppression.
        @Suppress("DEPRECATION")
        val data = detail.getSerializableExtra("SCHEDULES_DATA") as SchedulesListData
        assertEquals("季度评审", data.summary)
        // The detail screen is built from the intent the pop-up sent, so it loads the same
        // schedule.
        val detailScreen = Robolectric.buildActivity(SchedulesDetailActivity::class.java, detail).setup().get()
        // A missing adapter counts as zero rows. Exactly one row means the uploaded attachment
        // came back with the schedule.
        waitUntil("its attachment") { (detailScreen.findViewById<RecyclerView>(R.id.rv_schedule_detail_attachments).adapter?.itemCount ?: 0) == 1 }
    }

    @Test
    fun theReminderPopUpSurvivesARecreatedScreenAndStillOpensTheDetail() {
        // Only the session setup done by form() is wanted here, so the form is closed straight
        // away.
        form().finish()
        // Kept as a controller rather than the activity, so the screen can be recreated later.
        val screen = Robolectric.buildActivity(CalendarActivity::class.java).setup()
        val message = SchedulesNotifyMessage().apply {
            // The message is built by hand with a start far ahead and a reminder 3600 seconds
            // before it, so no push from the server is involved.
            scheduleSummary = "季度评审"; scheduleBeginDate = "2099-01-05"; scheduleBeginTime = "10:00"; reminder.remindBeforeSeconds = 3600
        }
        // The dialog is registered with CalendarNotifyManager and then shown under the tag that
        // the recreated screen is searched by.
        CalendarNoticePopDialog(screen.get(), message).also { CalendarNotifyManager.getInstance().addCalendarNoticePopDialog(it) }
            .show(screen.get().supportFragmentManager, "calendar_notice")
        // Idling the main looper runs the pending fragment transaction, so the dialog is attached
        // before the recreate.
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        // After recreate the controller holds a new activity. The dialog restored in its fragment
        // manager is found by its tag and must still show the summary.
        val popup = screen.get().supportFragmentManager.findFragmentByTag("calendar_notice") as CalendarNoticePopDialog
        assertEquals("季度评审", popup.requireView().findViewById<TextView>(R.id.tvSummary).text.toString())
        popup.requireView().findViewById<View>(R.id.rlDetail).performClick()
        assertEquals(SchedulesDetailActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    /** The calendar lists the user's schedules (a tap opens one) and keeps whom it is shared with on the server; theirs then list it too. */
    @Test
    fun theCalendarListsTheSchedulesAndKeepsItsShares() {
        form().finish()
        // The schedule is created through the network service directly, so only the calendar
        // screen is under test.
        ScheduleNetService.createSchedule(app, ScheduleNetService.Schedule().apply {
            summary = "年度计划"; beginDate = "2099-01-05"; beginTime = "10:00"; endDate = "2099-01-05"; endTime = "11:00"
        })
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        // A listed row reads as the summary, then two spaces, then the begin date and time.
        waitUntil("the schedule listed") { calendar.window.decorView.findText("年度计划  2099-01-05 10:00") != null }
        // Tapping the row opens a screen whose intent carries the schedule as SCHEDULES_DATA.
        calendar.window.decorView.findText("年度计划  2099-01-05 10:00")!!.performClick()
        @Suppress("DEPRECATION")
        assertEquals("年度计划", (shadowOf(calendar).nextStartedActivity.getSerializableExtra("SCHEDULES_DATA") as SchedulesListData).summary)

        calendar.findViewById<View>(R.id.btn_calendar_share).performClick()
        waitUntil("the picker") { shadowOf(calendar).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(calendar).nextStartedActivityForResult
        // As with the participant picker, the chosen users travel through SelectedContactList,
        // because the result carries no data.
        SelectedContactList.setContactList(listOf("bob", "carol").map { User().apply { mUserId = it } })
        shadowOf(calendar).receiveResult(picker.intent, Activity.RESULT_OK, null)
        // The share label lists the ids of the users shared with, separated by commas.
        waitUntil("shared") { calendar.findViewById<TextView>(R.id.tv_calendar_shared).text.toString() == "已共享给：bob,carol" }
        // A fresh calendar screen has to show the same label, so the shares are read back and not
        // only held by the first screen.
        val again = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        waitUntil("kept") { again.findViewById<TextView>(R.id.tv_calendar_shared).text.toString() == "已共享给：bob,carol" }
        // bob's calendar lists the calendar shared with him, and its schedule
        SmartTableTestEnv.login("bob")
        // This calendar is built after the session switches to bob, and it must list zhangsan's
        // schedule through the share.
        val bobs = Robolectric.buildActivity(CalendarActivity::class.java).setup().get()
        waitUntil("zhangsan's schedule in bob's calendar") { bobs.window.decorView.findText("年度计划  2099-01-05 10:00") != null }
    }

    @Test
    fun aScheduleWithoutSubjectIsRefused() {
        val screen = form()
        // Saving with the summary left empty shows a toast and keeps the form open.
        screen.findViewById<View>(R.id.btn_schedule_save).performClick()
        assertEquals("请输入日程主题", ShadowToast.getTextOfLatestToast())
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun reminderTextsFollowHowLongBeforeTheStartTheyAre() {
        // Lead times are in seconds. 0 gives the starting-now wording and 900 gives 15 minutes.
        // 5400 stays in minutes as 90, 7200 gives 2 hours and 86400 gives 1 day.
        val calendar = CalendarDataManager.getInstance()
        assertEquals("日程即将开始", calendar.getRemindTypeNotify(app, 0))
        assertEquals("日程将在15分钟后开始", calendar.getRemindTypeNotify(app, 900))
        assertEquals("日程将在90分钟后开始", calendar.getRemindTypeNotify(app, 5400))
        assertEquals("日程将在2小时后开始", calendar.getRemindTypeNotify(app, 7200))
        assertEquals("日程将在1天后开始", calendar.getRemindTypeNotify(app, 86400))
        // For all-day schedules, 0 gives the today wording, and 3600, which is less than a day,
        // already gives the one-day wording.
        assertEquals("全天日程今天开始", calendar.getFullTimeRemindTypeNotify(app, 0))
        assertEquals("全天日程将在1天后开始", calendar.getFullTimeRemindTypeNotify(app, 3600))
    }
}
