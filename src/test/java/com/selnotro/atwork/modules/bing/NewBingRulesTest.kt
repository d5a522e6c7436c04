/*
 * Checks the rules of the bing form. Sending is refused without text, then without a recording
 * after switching to voice, and nothing reaches the receiver. A tenth attachment is refused at
 * nine with bing_attachment_max_tip. An edited bing's reminder of 7 minutes is shown as the
 * 10-minute preset. formTo opens BingMainActivity and answers its contact picker with the given
 * users. The edit case puts the bing in BingManagerV2's cache only and opens NewBingActivityV2 on
 * its id.
 */
package com.selnotro.atwork.modules.bing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.activity.BingMainActivity
import com.selnotro.atwork.modules.bing.activity.NewBingActivityV2
import com.selnotro.atwork.modules.main.loginThroughStandIn
import com.selnotro.stub.BingEndpoints
import com.selnotro.stub.StubServers
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingMember
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** B1's rules: no text or no voice is refused, attachments stop at the domain's limit, an edited bing's reminder snaps to a preset. */
@RunWith(RobolectricTestRunner::class)
class NewBingRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun formTo(vararg userIds: String): Activity {
        val form = Robolectric.buildActivity(BingMainActivity::class.java).setup().get()
        form.findViewById<View>(R.id.tv_send_to).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        SelectedContactList.setContactList(userIds.map { id -> User().apply { mUserId = id; mUsername = id } })
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, null)
        return form
    }

    @Test
    fun aBingWithNoTextOrNoVoiceIsRefused() {
        loginThroughStandIn(app)
        val form = formTo("u2")
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        // With a receiver chosen but no text, sending is refused with 请输入必达内容.
        assertEquals("请输入必达内容", ShadowToast.getTextOfLatestToast())
        // tv_add_voice switches the form to a voice bing. Sending then fails for the missing
        // recording instead of the missing text.
        form.findViewById<View>(R.id.tv_add_voice).performClick()
        form.findViewById<View>(R.id.title_bar_common_right_text).performClick()
        assertEquals("请录制语音", ShadowToast.getTextOfLatestToast())
        // Neither refused send reached u2.
        assertTrue(StubServers.api().part(BingEndpoints::class.java).noticesTo("u2").isEmpty())
    }

    @Test
    fun attachmentsStopAtTheDomainLimit() {
        loginThroughStandIn(app)
        val form = formTo("u2") as androidx.fragment.app.FragmentActivity
        // Nine files that already carry media ids and sizes, so they are accepted through the same
        // request-5 route without an upload.
        val files = ArrayList((1..9).map { n -> FileData().apply { title = "f$n.txt"; mediaId = "m$n"; size = 10L } })
        form.supportFragmentManager.fragments[0].onActivityResult(5, Activity.RESULT_OK, Intent().putExtra("GET_FILE_LIST_FLAG", files))
        form.findViewById<View>(R.id.tv_add_attachment).performClick()
        // With nine attachments, the add control is refused with bing_attachment_max_tip formatted
        // with 9.
        assertEquals(app.getString(R.string.bing_attachment_max_tip, 9), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEditedBingShowsItsReminderSnappedToAPreset() {
        loginThroughStandIn(app)
        // The bing exists only in the local cache; nothing is seeded on the server for it.
        BingManagerV2.INSTANCE.saveOrUpdateBingCache(Bing().apply {
            bingId = "b9"
            ownerId = "u1"
            members = arrayListOf(BingMember("u2"))
            bingTime = 1_000_000L
            // The reminder is 7 × 60,000 = 420,000 ms after bingTime, not one of the presets. The
            // form below shows it as the 10-minute preset.
            remindTrigger = bingTime + 7 * 60_000L
        })
        val intent = Intent(app, NewBingActivityV2::class.java)
            .putExtra("DATA_BING_SOURCE_INFO", BingSourceInfo(SourceType.USER, "", "", mBingId = "b9"))
        val form = Robolectric.buildActivity(NewBingActivityV2::class.java, intent).setup().get()
        assertEquals("编辑必达", form.findViewById<TextView>(R.id.title_bar_common_title).text.toString())
        assertEquals("10 分钟后未确认再次提醒", form.findViewById<TextView>(R.id.tv_remind_tip).text.toString())
    }
}
