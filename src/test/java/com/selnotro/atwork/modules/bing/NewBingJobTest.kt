/*
 * Checks making a bing on BingMainActivity and then editing it through NewBingActivityV2. pick
 * taps the receivers control and answers the contact picker through SelectedContactList.
 * attachAndSend writes a file to the cache dir, hands it to the form's first fragment and keeps
 * tapping send until it is no longer refused for an unfinished upload. The test reads the result
 * back from the server with queryBing: receivers, content, attachments and notices, first after
 * sending, then after editing.
 */
package com.selnotro.atwork.modules.bing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bing.activity.NewBingActivityV2
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.stub.BingEndpoints
import com.selnotro.stub.StubServers
import com.w6s.model.bing.Bing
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

/** B1: a bing made with text, receivers and a file, then edited by its sender; one with no receiver is refused. */
@RunWith(RobolectricTestRunner::class)
class NewBingJobTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val bings get() = StubServers.api().part(BingEndpoints::class.java)

    private fun pick(form: Activity, vararg userIds: String) {
        form.findViewById<View>(R.id.tv_send_to).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        // The contacts must be set before receiveResult, since the form reads them when the picker
        // result arrives.
        SelectedContactList.setContactList(userIds.map { id -> User().apply { mUserId = id; mUsername = id } })
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, null)
    }

    /** A phone file picked (request 5), uploaded to the media centre; the bing is sent once it is up. */
    private fun attachAndSend(form: FragmentActivity, name: String) {
        // The file is written so that the upload has real content to send.
        val file = File(app.cacheDir, name).apply { writeText("notes of $name") }
        // Request code 5 with a FileData list in GET_FILE_LIST_FLAG goes straight to the first
        // fragment's onActivityResult, the route the phone file picker's result takes.
        form.supportFragmentManager.fragments[0].onActivityResult(5, Activity.RESULT_OK,
            Intent().putExtra("GET_FILE_LIST_FLAG", arrayListOf(FileData().apply { filePath = file.path; title = name })))
        val uploading = app.getString(R.string.bing_attach_uploading_warning)
        // Each poll clears the toasts and taps send. While the upload is running, the tap raises
        // the uploading warning, so the wait ends at the first tap that gives anything else.
        awaitMain {
            ShadowToast.reset()
            form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
            ShadowToast.getTextOfLatestToast() != uploading
        }
        // The form finishes once the bing has been sent.
        awaitMain { form.isFinishing }
    }

    private fun bing(id: String): Bing = (BingNetService.queryBing(app, id).resultResponse as BingNetService.BingResponse).bing!!

    @Test
    fun aBingWithTextReceiversAndAFileIsSentThenEdited() {
        // The members asserted below end with u1, the sender this login gives.
        loginThroughStandIn(app)
        val form = Robolectric.buildActivity(BingMainActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.et_new_bing_content).setText("明早九点开会")
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // Sending with content but no receiver is refused with 请选择接收人.
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast())

        pick(form, "u2", "u3")
        attachAndSend(form, "agenda.txt")
        // bing-1 is the id the server gives this first bing.
        val sent = bing("bing-1")
        // The sender is added after the picked receivers.
        assertEquals(listOf("u2", "u3", "u1"), sent.members.map { it.userId })
        assertEquals("明早九点开会", sent.content.content)
        assertEquals(listOf("agenda.txt"), sent.attachments.map { it.attachmentName })
        // A non-empty media id shows the upload finished before the bing was sent.
        assertTrue(sent.attachments[0].attachmentMediaId.isNotEmpty())
        assertEquals(1, bings.noticesTo("u2").size)

        val detail = Robolectric.buildActivity(BingDetailActivity::class.java,
            Intent(app, BingDetailActivity::class.java).putExtra("DATA_BING_ROOM_ID", "bing-1")).setup().get()
        awaitMain { detail.findViewById<TextView>(R.id.tvBingTitle).text.toString() == "明早九点开会" }
        detail.findViewById<View>(R.id.title_bar_common_right_img).performClick()
        // The first item of the popup from the title bar's right image starts the editor for this
        // bing.
        shadowOf(app).latestPopupWindow.contentView.findViewById<ViewGroup>(R.id.pop_view_container).getChildAt(0).performClick()
        val edit = Robolectric.buildActivity(NewBingActivityV2::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("明早九点开会", edit.findViewById<EditText>(R.id.et_new_bing_content).text.toString())
        // The editor starts with the bing's one existing attachment.
        assertEquals(1, edit.findViewById<LinearLayout>(R.id.v_attachment_layout).childCount)
        edit.findViewById<EditText>(R.id.et_new_bing_content).setText("改到十点")
        // The receivers are picked again in full; u4 is the only new one.
        pick(edit, "u2", "u3", "u4")
        attachAndSend(edit, "minutes.txt")
        val edited = bing("bing-1")
        assertEquals("改到十点", edited.content.content)
        assertEquals(listOf("u2", "u3", "u4", "u1"), edited.members.map { it.userId })
        // The new file is added after the existing one rather than replacing it.
        assertEquals(listOf("agenda.txt", "minutes.txt"), edited.attachments.map { it.attachmentName })
        // Only u4, newly added, has a notice from the edit.
        assertEquals(1, bings.noticesTo("u4").size)
    }
}
