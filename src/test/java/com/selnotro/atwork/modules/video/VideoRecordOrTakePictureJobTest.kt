/*
 * Runs one chat-to-chat photo flow under Robolectric, using the JpegCamera shadow and the stub
 * servers. The capture helper opens the chat's more panel, taps 拍照, checks that the capture screen
 * was started for a result, and builds it through DeviceCamera.open. Each capture result is handed
 * back to the chat by hand through receiveResult. The first capture is cancelled and must add no
 * message; the second takes a picture whose file bytes must equal DeviceCamera.JPEG. The test then
 * switches to lisi and checks the received image message and the bytes held by the stub media API.
 */
package com.selnotro.atwork.modules.video

import android.Manifest
import android.app.Activity
import android.view.View
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.launch.DeviceCamera
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.main.awaitMain
import com.selnotro.atwork.modules.video.activity.VideoRecordOrTakePictureActivity
import com.selnotro.stub.MediaEndpoints
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.io.File
import java.time.Duration

/** MM4: 拍照 in a chat's more panel opens the capture screen; its picture (the camera's JPEG, in the files folder) goes to the other user. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceCamera.JpegCamera::class])
class VideoRecordOrTakePictureJobTest {

    @Test
    fun aPictureTakenInAChatReachesTheOtherUserAndACancelledOneSendsNothing() {
        SmartTableTestEnv.start("alice")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(RuntimeEnvironment.getApplication(), "lisi")).setup().get()
        fun capture(): Activity {
            chat.findViewById<View>(R.id.iv_chat_more).performClick()
            val panel = chat.findViewById<android.view.ViewGroup>(R.id.chat_more_panel)
            (0 until panel.childCount).map { panel.getChildAt(it) as android.widget.TextView }.first { it.text == "拍照" }.performClick()
            val started = shadowOf(chat).nextStartedActivityForResult
            assertEquals(VideoRecordOrTakePictureActivity::class.java.name, started.intent.component!!.className)
            // The controller is handed to DeviceCamera.open instead of calling setup() here, and
            // the activity it holds is returned.
            return Robolectric.buildActivity(VideoRecordOrTakePictureActivity::class.java, started.intent).also { DeviceCamera.open(it) }.get()
        }

        // Count taken before the cancelled capture, as the baseline the back press must leave
        // unchanged.
        val before = ChatSessionDataWrap.getInstance().getMessages("lisi").size
        val cancelled = capture()
        cancelled.onBackPressed()
        // The cancelled screen's result is still delivered, so the chat itself must handle it and
        // keep the count unchanged.
        shadowOf(chat).receiveResult(cancelled.intent, shadowOf(cancelled).resultCode, shadowOf(cancelled).resultIntent)
        assertEquals(before, ChatSessionDataWrap.getInstance().getMessages("lisi").size)

        val screen = capture()
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        screen.findViewById<View>(R.id.btn_record).performClick()
        awaitMain { screen.isFinishing }
        // The capture screen returns the picture's path under DATA_FILE_PATH. The file there must
        // hold exactly the JPEG bytes the camera shadow produced.
        val path = shadowOf(screen).resultIntent.getStringExtra("DATA_FILE_PATH")!!
        assertArrayEquals(DeviceCamera.JPEG, File(path).readBytes())
        shadowOf(chat).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Waits until exactly one image message to lisi exists and its status is Sended.
        // singleOrNull gives null while there are none or more than one, so the wait keeps going.
        waitUntil("sent") { (ChatSessionDataWrap.getInstance().getMessages("lisi").filterIsInstance<ImageChatMessage>().singleOrNull())?.chatStatus == ChatStatus.Sended }

        // From here the checks run as lisi, reading lisi's session with alice.
        SmartTableTestEnv.login("lisi")
        waitUntil("lisi has it") { ChatSessionDataWrap.getInstance().getMessages("alice").any { it is ImageChatMessage } }
        val received = ChatSessionDataWrap.getInstance().getMessages("alice").filterIsInstance<ImageChatMessage>().single()
        assertEquals(4, received.info.width)
        // The media id on the received message must fetch the same bytes from the stub media API,
        // so the upload kept the JPEG unchanged.
        assertArrayEquals(DeviceCamera.JPEG, StubServers.api().part(MediaEndpoints::class.java).bytes(received.mediaId))
    }
}
