/*
 * Drives the task screens end to end under Robolectric against the stub servers, checking both
 * what the screens show and what the stub task API stored. A few helpers carry most steps: pick
 * answers a user picker through SelectedContactList, texts flattens a view tree into its visible
 * strings, clickText taps a view by its label, and memberList opens a member list from a detail
 * row. Each next screen is built from the intent its parent's shadow recorded, so every step only
 * works right after the click that starts it. Each test begins with a setup call (a login, or
 * DocsCenterTestEnv.start in the docs test) before the first form is built.
 */
package com.selnotro.atwork.modules.task

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prirator.DocsCenterTestEnv
import com.prirator.pickDocSheetEntry
import com.prirator.tapRow
import com.prirator.ui.protal.MyDocsFragment
import com.prirator.waitForText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.task.activity.TaskDetailActivity
import com.selnotro.atwork.modules.task.activity.TaskMainActivity
import com.selnotro.atwork.modules.task.activity.TaskMemberListActivity
import com.selnotro.stub.StubServers
import com.selnotro.stub.TaskEndpoints
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.module.docs_center.activity.DocsCenterActivity
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.confirmLatestDialog
import com.velbevan.workplus.module.table.waitUntil
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** B5: a task made with executors and a follower, its member lists opened (the executor tabs kept when the screen turns) and a follower added, a new deadline moving the reminder with it, its people told in a chat whose tap opens it as they see it; a doc picked in the docs centre attached; a sixth attachment and a task with no title are refused. */
@RunWith(RobolectricTestRunner::class)
class TaskJobTest {

    /**
     * Read on each access, so every use gets the application of the running test rather than one
     * kept across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Answers the user picker the screen opened with these users. */
    private fun pick(screen: Activity, vararg userIds: String) {
        // Takes the launch the screen recorded most recently, so the click that opens the picker
        // must come right before this call.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, picker.intent.component!!.className)
        // Each user gets its id as both mUserId and mUsername, which is why names such as u2
        // appear in the asserted texts.
        SelectedContactList.setContactList(userIds.map { id -> User().apply { mUserId = id; mUsername = id } })
        // The result carries no intent data, so the picks reach the screen only through
        // SelectedContactList.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, null)
    }

    /**
     * Walks depth-first in child order. A view that is not VISIBLE is dropped together with its
     * whole subtree. Any TextView, EditText and Button included, gives its text even when empty,
     * which is why callers filter out blank entries.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickText(root: View, text: String) {
        // Returns the first TextView in depth-first order whose text equals the label exactly. If
        // none matches, the !! below fails the test with a NullPointerException.
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        find(root)!!.performClick()
    }

    private fun memberList(detail: Activity, row: String): Activity {
        clickText(detail.window.decorView, row)
        // Builds whatever activity the detail screen started next as TaskMemberListActivity
        // without checking its component, so the row click must be the last start before this.
        return Robolectric.buildActivity(TaskMemberListActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
    }

    /** Logged in, the new-task form with its text and these executors picked. */
    private fun newTask(vararg executors: String): TaskMainActivity {
        loginThroughStandIn(app)
        val form = Robolectric.buildActivity(TaskMainActivity::class.java).setup().get()
        // This content text is what the detail screen and the chat card later show as the task
        // title.
        form.findViewById<EditText>(R.id.et_task_content).setText("周报汇总")
        form.findViewById<View>(R.id.ll_select_executor_member).performClick()
        pick(form, *executors)
        return form
    }

    @Test
    fun aTaskWithExecutorsAndAFollowerOpensItsMemberLists() {
        val form = newTask("u2", "u3")
        // With two executors the summary names the first picked one and the count, as in u2 等2人
        // for u2 and u3.
        assertEquals("执行人：u2 等2人", form.findViewById<TextView>(R.id.tv_executor).text.toString())
        clickText(form.findViewById<TagFlowLayout>(R.id.fl_add_more), "添加关注人")
        pick(form, "u4")
        // The title bar's right text submits. The form closes once the task is created, and the
        // detail screen it starts is its next started activity.
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        awaitMain { form.isFinishing }

        val detailIntent = shadowOf(form).nextStartedActivity
        assertEquals(TaskDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = Robolectric.buildActivity(TaskDetailActivity::class.java, detailIntent).setup().get()
        awaitMain { texts(detail.window.decorView).contains("执行人(2)") }
        // Reads only android.R.id.content, so title bar texts are left out. The rows come in
        // layout order, with u4 as the single follower and no helpers.
        assertEquals(listOf("周报汇总", "优先级: 中", "执行人(2)", "关注人(1)", "协助人(0)"), texts(detail.findViewById<View>(android.R.id.content)))

        val executors = memberList(detail, "执行人(2)")
        awaitMain { executors.findViewById<TabLayout>(R.id.tl_task_layout).getTabAt(0)?.text == "未完成(2)" }
        val unfinished = executors.findViewById<RecyclerView>(R.id.rv_task_recycle_view)
        // Each executor row yields its name and its status. Empty strings from unfilled TextViews
        // are dropped before comparing.
        assertEquals(listOf("u2", "未完成", "u3", "未完成"), texts(unfinished).filter { it.isNotEmpty() })
        // the screen turns: each executor tab keeps its kind
        val turned = Robolectric.buildActivity(TaskMemberListActivity::class.java, executors.intent).setup().recreate().get()
        awaitMain { turned.findViewById<TabLayout>(R.id.tl_task_layout).let { it.getTabAt(0)?.text == "未完成(2)" && it.getTabAt(1)?.text == "已完成" } }

        val followers = memberList(detail, "关注人(1)")
        followers.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        pick(followers, "u4", "u5")
        awaitMain { followers.findViewById<RecyclerView>(R.id.rv_task_recycle_view).childCount == 2 }
        // Asks the stub task API for the tasks u5 takes part in, so an entry exists only once the
        // follower addition reached the server.
        val task = StubServers.api().part(TaskEndpoints::class.java).tasksOf("u5")[0].asJsonObject
        val people = task["participants"].asJsonArray.map { it.asJsonObject }
            .map { it["id"].asJsonObject["participant_id"].asString + ":" + it["role"].asString }
        // The creator u1 is stored as assigner ahead of the assignees and followers, each group in
        // the order picked.
        assertEquals(listOf("u1:assigner", "u2:assignee", "u3:assignee", "u4:follower", "u5:follower"), people)

        // each person gets the task in a chat from u1 (u5 once added); the executor u2's tap opens it as he sees it: he adds nobody
        assertNotNull(StubServers.im().findMessage("u1", "u5", "周报汇总"))
        // From here the test runs as u2, whose session with u1 must hold the task card.
        SmartTableTestEnv.login("u2")
        waitUntil("u2 has the task") { ChatSessionDataWrap.getInstance().getMessages("u1").any { it is TaskTypeMessage } }
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "u1")).setup().get()
        // Taps the card by its rendered text, which prefixes the task title with [任务]: .
        clickText(chat.window.decorView, "[任务]: 周报汇总")
        val asU2 = Robolectric.buildActivity(TaskDetailActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()
        // The follower count of 2 includes u5, added earlier by u1.
        awaitMain { texts(asU2.window.decorView).contains("关注人(2)") }
        // For an executor the follower list hides its add button, so u2 cannot add people.
        assertEquals(View.GONE, memberList(asU2, "关注人(2)").findViewById<View>(R.id.title_bar_common_right_text).visibility)
    }

    @Test
    fun aNewDeadlineMovesTheReminderWithIt() {
        val form = newTask("u2")
        // Sets the deadline hour through the time dialog. It opens the dialog from the deadline
        // row, finds the first TimePicker depth-first in its window, sets the hour, confirms, and
        // idles the main looper so the confirm handler runs before the next step.
        fun deadline(hour: Int) {
            form.findViewById<View>(R.id.ll_dead_line_time).performClick()
            val picker = ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
            fun find(view: View): TimePicker? = view as? TimePicker
                ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(picker.window!!.decorView)!!.hour = hour
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            org.robolectric.shadows.ShadowLooper.idleMainLooper()
        }
        deadline(19)
        form.findViewById<View>(R.id.ll_remind).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rlRemind5).performClick()   // 1 hour before
        // Moves the deadline two hours later, after the reminder was chosen.
        deadline(21)
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        awaitMain { form.isFinishing }
        val task = StubServers.api().part(TaskEndpoints::class.java).tasksOf("u1")[0].asJsonObject
        // The gap must still be one hour. With the deadline at 19 the reminder is at 18; after the
        // move to 21 the stored reminder must follow to 20, so expire_time minus remind_trigger is
        // 3,600,000 ms.
        assertEquals(60 * 60 * 1000L, task["expire_time"].asLong - task["remind_trigger"].asLong)
    }

    @Test
    fun aSixthAttachmentIsRefused() {
        loginThroughStandIn(app)
        val form = Robolectric.buildActivity(TaskMainActivity::class.java).setup().get()
        // Five files fill the attachment limit; each has its own title and mediaId.
        val files = ArrayList((1..5).map { n ->
            com.selnotro.atwork.infrastructure.model.file.FileData().apply { title = "f$n.txt"; mediaId = "m$n"; size = 10L }
        })
        // Hands the list straight to the form's first fragment as a result of request code 5 under
        // GET_FILE_LIST_FLAG, skipping the file picker screen.
        form.supportFragmentManager.fragments[0].onActivityResult(5, Activity.RESULT_OK, android.content.Intent().putExtra("GET_FILE_LIST_FLAG", files))
        assertEquals(5, form.findViewById<LinearLayout>(R.id.v_attachment_layout).childCount)
        // This sixth add must show the limit toast and must not open the attachment sheet
        // fragment.
        clickText(form.findViewById<TagFlowLayout>(R.id.fl_add_more), "添加附件")
        assertEquals("最多添加5个附件", ShadowToast.getTextOfLatestToast())
        assertNull(form.supportFragmentManager.fragments[0].childFragmentManager.findFragmentByTag("task_add_attachment"))
    }

    @Test
    fun aDocPickedInTheDocsCentreIsAttached() {
        DocsCenterTestEnv.start("u1")
        val center = Robolectric.buildActivity(DocsCenterActivity::class.java).setup().get()
        // Page 1 of the pager shows MyDocsFragment. single() fails the test unless exactly one
        // such fragment exists.
        center.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_docs).currentItem = 1
        val myDocs = center.supportFragmentManager.fragments.filterIsInstance<MyDocsFragment>().single()
        // Waits for the empty-state text, so the list has loaded before the upload starts.
        waitUntil("my docs loaded") { myDocs.view?.findViewById<View>(R.id.tv_no_docs)?.visibility == View.VISIBLE }
        val file = java.io.File(app.cacheDir, "notes.txt").apply { writeText("Quarterly notes") }
        // Feeds the written file to MyDocsFragment as a picker result with request code 10054. The
        // upload follows only after the dialog is confirmed.
        myDocs.onActivityResult(10054, Activity.RESULT_OK, android.content.Intent().putExtra("GET_FILE_LIST_FLAG",
            arrayListOf(com.selnotro.atwork.infrastructure.model.file.FileData().apply { filePath = file.path; title = "notes.txt" })))
        confirmLatestDialog()
        waitUntil("notes.txt uploaded") { DocsCenterTestEnv.files().containsKey("notes.txt") }

        val form = Robolectric.buildActivity(TaskMainActivity::class.java).setup().get()
        clickText(form.findViewById<TagFlowLayout>(R.id.fl_add_more), "添加附件")
        // Chooses the docs entry of the attachment sheet by its string resource.
        form.pickDocSheetEntry(app.getString(R.string.task_attach_doc))
        val pick = shadowOf(form).nextStartedActivityForResult
        val docs = Robolectric.buildActivity(DocOpsActivity::class.java, pick.intent).setup().get()
        // Selecting the row enables the send button, which the next wait checks before the tap.
        docs.waitForText("notes.txt").tapRow()
        waitUntil("picked") { docs.findViewById<TextView>(R.id.btn_send_docs).isEnabled }
        docs.findViewById<View>(R.id.btn_send_docs).performClick()
        // The doc screen's result code and intent are passed back to the form by hand, since
        // Robolectric does not deliver results between built activities on its own.
        shadowOf(form).receiveResult(pick.intent, shadowOf(docs).resultCode, shadowOf(docs).resultIntent)
        val attachments = form.findViewById<LinearLayout>(R.id.v_attachment_layout)
        assertEquals(1, attachments.childCount)
        // There must be only one attachment row, and exactly one of its visible texts must equal
        // notes.txt.
        assertEquals(listOf("notes.txt"), texts(attachments).filter { it == "notes.txt" })
    }

    @Test
    fun aTaskWithNoTitleIsNotSent() {
        loginThroughStandIn(app)
        val form = Robolectric.buildActivity(TaskMainActivity::class.java).setup().get()
        // An executor is picked but the content field stays empty, so the title is the only
        // missing input.
        form.findViewById<View>(R.id.ll_select_executor_member).performClick()
        pick(form, "u2")
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // A real sleep followed by idling gives any background send time to finish, so the checks
        // below would see a task if one had been sent.
        Thread.sleep(1000)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        // The form stays open, shows no toast, and the stub API holds no task for u1.
        assertFalse(form.isFinishing)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(0, StubServers.api().part(TaskEndpoints::class.java).tasksOf("u1").size())
    }
}
