/*
 * Tests custom work-status replies by driving the status screen and its editor under Robolectric
 * against the stub work-status API. rows reads the labels of the reply list in order. writeReply
 * opens a row, types the text, mentions users through the picker, confirms, and passes an OK
 * result back to the status screen. It returns the editor so a test can read the result intent or
 * see that none was set. The first test adds a reply and then edits it; the second checks the
 * mention limit.
 */
package com.selnotro.atwork.modules.workStatus

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusActivity
import com.selnotro.atwork.modules.workStatus.ui.activity.WorkStatusReplyNewOrUpdateActivity
import com.selnotro.atwork.modules.workStatus.ui.model.DisplayWorkStatusReply
import com.selnotro.stub.StubServers
import com.selnotro.stub.WorkStatusEndpoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** B6: a custom reply of the work status, written new with a mention, then changed; the mention limit. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusReplyJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Every child of the reply list is expected to be a TextView. The add row is one of them, so
     * an empty list reads as the add row alone.
     */
    private fun rows(status: Activity) = status.findViewById<LinearLayout>(R.id.ll_work_status_replies).let { list ->
        (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    /** Opens the row, writes [text], mentions [userIds] through the picker, confirms; the status screen saves it. */
    private fun writeReply(status: Activity, row: String, text: String, vararg userIds: String): Activity {
        val list = status.findViewById<LinearLayout>(R.id.ll_work_status_replies)
        (0 until list.childCount).map { list.getChildAt(it) as TextView }.first { it.text == row }.performClick()
        val started = shadowOf(status).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(WorkStatusReplyNewOrUpdateActivity::class.java, started.intent).setup().get()
        // Puts the cursor at the end so the mention is inserted after the text, which gives rows
        // such as 开会中，请找@u2 with a trailing space.
        editor.findViewById<EditText>(R.id.et_work_status_reply).apply { setText(text); setSelection(length()) }
        editor.findViewById<android.view.View>(R.id.iv_at).performClick()
        val picker = shadowOf(editor).nextStartedActivityForResult
        assertEquals(UserSelectActivity::class.java.name, picker.intent.component!!.className)
        // Each user gets its id as name too, so the mention reads @u2. The picker result carries
        // no data, leaving SelectedContactList as the only channel for the picks.
        SelectedContactList.setContactList(userIds.map { id -> User().apply { mUserId = id; mUsername = id } })
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, null)
        editor.findViewById<TextView>(R.id.title_bar_common_right_text).performClick()
        val result = shadowOf(editor)
        // Only an OK result goes back to the status screen, so a refused reply leaves the list as
        // it was, and the caller checks the editor instead.
        if (result.resultCode == Activity.RESULT_OK) {
            shadowOf(status).receiveResult(started.intent, result.resultCode, result.resultIntent)
        }
        return editor
    }

    @Test
    fun aNewReplyWithAMentionIsSavedThenChanged() {
        loginThroughStandIn(app)
        val status = Robolectric.buildActivity(WorkStatusActivity::class.java).setup().get()
        awaitMain { rows(status) == listOf("添加自定义回复") }

        writeReply(status, "添加自定义回复", "开会中，请找", "u2")
        // The new reply is listed first with the add row after it, making two rows.
        awaitMain { rows(status).size == 2 }
        assertEquals("开会中，请找@u2 ", rows(status)[0])
        val saved = StubServers.api().part(WorkStatusEndpoints::class.java).repliesOf("u1")
        // The stub API stores the mention as an agent whose user_id is u2.
        assertEquals("u2", saved[0].asJsonObject["agents"].asJsonArray[0].asJsonObject["user_id"].asString)

        val editor = writeReply(status, "开会中，请找@u2 ", "出差中，请找", "u3")
        // The edit result carries a DisplayWorkStatusReply keyed by the class's toString. Index 0
        // shows the edit targeted the first reply rather than adding a new one.
        val reply = shadowOf(editor).resultIntent.getParcelableExtra<DisplayWorkStatusReply>(DisplayWorkStatusReply::class.java.toString())!!
        assertEquals(0, reply.index)
        awaitMain { rows(status)[0] == "出差中，请找@u3 " }
        // Still two rows, so the reply was replaced in place.
        assertEquals(2, rows(status).size)
    }

    @Test
    fun moreThanFiveMentionsAreRefused() {
        loginThroughStandIn(app)
        val status = Robolectric.buildActivity(WorkStatusActivity::class.java).setup().get()
        awaitMain { rows(status).isNotEmpty() }
        // Six users are one more than the limit of five.
        val editor = writeReply(status, "添加自定义回复", "请假", "a1", "a2", "a3", "a4", "a5", "a6")
        assertEquals("最多只能@5个人", ShadowToast.getTextOfLatestToast())
        // No result intent was set, so nothing reached the status screen.
        assertNull(shadowOf(editor).resultIntent)
    }
}
