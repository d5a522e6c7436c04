/*
 * Drives the Zoom invite screen end to end under Robolectric against the stub servers. invite()
 * sets up the session, the current organisation and the Zoom module, then opens the invite screen
 * for a meeting number. In the first test the screen starts the user picker for a result. The test
 * builds that picker from the captured intent, chooses "bob" and passes the picker's result back
 * through receiveResult. It then polls the stub IM and Zoom endpoints for the card and the new
 * participant. In the second test, a number the stub does not know closes the screen without any
 * picker.
 */
package com.selnotro.atwork.modules.meeting

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.init.task.ZoomInitTask
import com.selnotro.atwork.modules.meeting.activity.ZoomMeetingInviteBasicActivity
import com.selnotro.stub.ImEndpoints
import com.selnotro.stub.StubServers
import com.selnotro.stub.ZoomEndpoints
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MM2: people picked for a Zoom meeting join it on the meeting service and get its card in their chat; an unknown meeting invites no one. */
@RunWith(RobolectricTestRunner::class)
class ZoomInviteJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the setup steps in order, so the session and current organisation exist before the Zoom
     * module is registered and before the screen reads its extra; setup() takes the screen through
     * create, start and resume before returning.
     */
    private fun invite(meetingNo: Long): ZoomMeetingInviteBasicActivity {
        SmartTableTestEnv.start("alice")
        // the meeting's organisation, the one the picker lists
        PersonalShareInfo.getInstance().setCurrentOrg(app, "org1")
        // the app registers the Zoom module once the user agreed to the privacy terms
        ZoomInitTask().action(app)
        // The meetingId extra is put as a Long, so the screen receives the number in that type.
        val intent = Intent(app, ZoomMeetingInviteBasicActivity::class.java).putExtra("meetingId", meetingNo)
        return Robolectric.buildActivity(ZoomMeetingInviteBasicActivity::class.java, intent).setup().get()
    }

    @Test
    fun thePeoplePickedJoinTheMeetingAndGetItsCard() {
        val invite = invite(300100)
        var picked: Intent? = null
        // Polls instead of asserting at once, since the picker may be started only after the
        // screen's own work finishes; the captured intent is kept so it can be built into a real
        // picker and reused as the request it answers.
        waitUntil("the picker") { shadowOf(invite).nextStartedActivityForResult?.also { picked = it.intent } != null }
        assertEquals(UserSelectActivity::class.java.name, picked!!.component!!.className)
        val picker = Robolectric.buildActivity(UserSelectActivity::class.java, picked).setup().get()
        picker.findViewById<EditText>(R.id.etUserSelectIds).setText("bob")
        picker.findViewById<android.view.View>(R.id.btnUserSelectOk).performClick()
        // Hands the picker's result intent back to the invite screen as the RESULT_OK answer to
        // that same request, which is what the system would do once the picker finished.
        shadowOf(invite).receiveResult(picked, Activity.RESULT_OK, shadowOf(picker).resultIntent)

        val im = StubServers.api().part(ImEndpoints::class.java)
        // The card is looked up by sender, receiver and meeting number, so "300100" here has to
        // equal the number given to invite().
        waitUntil("the card sent") { im.findMessage("alice", "bob", "300100") != null }
        val card = im.findMessage("alice", "bob", "300100")!!
        assertEquals("TEMPLATE", card["body_type"].asString)
        assertEquals(app.getString(R.string.meeting_action_invite_from_sb, LoginUserInfo.getInstance().getLoginUserName(app)), card.getAsJsonObject("body")["title"].asString)
        val meeting = StubServers.api().part(ZoomEndpoints::class.java).meetings["300100"]!!
        // Two participants means the entry already at index 0 plus the invited user appended at
        // index 1, which is the index the next assertion reads.
        waitUntil("bob added") { meeting.getAsJsonArray("parts").size() == 2 }
        assertEquals("bob", meeting.getAsJsonArray("parts")[1].asJsonObject["participant_id"].asString)
        assertEquals(true, invite.isFinishing)
    }

    @Test
    fun anUnknownMeetingInvitesNoOne() {
        val invite = invite(399999)
        waitUntil("closed") { invite.isFinishing }
        // No picker was ever started for the unknown number, not even before the screen finished.
        assertNull(shadowOf(invite).nextStartedActivityForResult)
    }
}
