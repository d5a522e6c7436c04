/*
 * Checks that adding a user to an existing bing posts an Android notification whose tap opens that
 * bing. The test starts the environment as bob and seeds bing b9. It then posts alice's add-member
 * request over HTTP with her own session, on her own device id, from a separate thread. Finally it
 * waits for bob's notice in the shadow NotificationManager and checks the notice's text and the
 * intent it carries.
 */
package com.selnotro.atwork.modules.bing

import android.app.NotificationManager
import android.content.Context
import com.selnotro.atwork.modules.bing.activity.BingDetailActivity
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.stub.ApiStub
import com.selnotro.stub.BingEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** B3: a receiver added to a bing gets its notice (BingNoticeManager), which opens the bing. */
@RunWith(RobolectricTestRunner::class)
class BingNoticeJobTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun anAddedReceiverGetsTheNoticeThatOpensTheBing() {
        SmartTableTestEnv.start("bob")
        StubServers.api().part(BingEndpoints::class.java).seed("b9:alice:carol:明早九点开会")
        // the sender (alice, on her own device) adds bob: the server pushes the bing to him through the IM server
        StubServers.api().sessions["token-alice"] = ApiStub.Session("alice", "alice-phone", AtworkConfig.DOMAIN_ID)
        // The POST runs on its own thread, and join() holds the test until the response code has
        // been read.
        Thread {
            val connection = URL(AtworkConfig.API_URL + "bings/b9/members?access_token=token-alice").openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            // The body adds one member, bob, to b9 through the path and token in the URL above.
            connection.outputStream.use { it.write("{\"members\":[{\"user_id\":\"bob\"}]}".toByteArray()) }
            assertEquals(200, connection.responseCode)
        }.apply { start(); join() }
        val notices = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notice reaches bob asynchronously, so waitUntil polls until at least one
        // notification is posted.
        waitUntil("bob's notice") { notices.allNotifications.isNotEmpty() }
        // single() also fails if more than one notification was posted, so exactly one notice is
        // expected.
        val notice = shadowOf(notices.allNotifications.single())
        assertEquals("明早九点开会", notice.contentText.toString())
        // savedIntent is the Intent held by the notification's content PendingIntent. The next
        // lines require it to target BingDetailActivity with b9 in DATA_BING_ROOM_ID.
        val opened = shadowOf(notices.allNotifications.single().contentIntent).savedIntent
        assertEquals(BingDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("b9", opened.getStringExtra("DATA_BING_ROOM_ID"))
    }
}
