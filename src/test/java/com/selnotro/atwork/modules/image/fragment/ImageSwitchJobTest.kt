/*
 * Follows a chat picture from its row into the full-screen viewer and on to the next picture. The
 * stub IM server sends carol two pictures for alice, and the test waits until both delivery ids
 * are filed in the chat. It then opens the chat, taps the first left-hand picture row and takes
 * the ImageSwitchInChatActivity that tap started. It lays that screen out repeatedly until the
 * pager's first page holds a bitmap. A swipe must move the counter from "1/2" to "2/2" and bring
 * the second picture's original file onto disk.
 */
package com.selnotro.atwork.modules.image.fragment

import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.launch.AppLauncher
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.file.component.ItemLargeDetailViewPager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.component.ItemEnlargeImageView
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.layOut
import com.velbevan.workplus.module.table.startedActivity
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** C7: a picture tapped in a chat opens full screen (downloaded from the media centre), and a swipe shows the chat's next picture. */
@RunWith(RobolectricTestRunner::class)
class ImageSwitchJobTest {

    @Test
    fun aPictureTappedInTheChatOpensFullScreenAndASwipeShowsTheNext() {
        SmartTableTestEnv.start("alice")
        // sendImage returns the delivery id, used both for the wait and for the blue picture's
        // file path.
        val red = StubServers.im().sendImage("carol", "alice", AppLauncher.picture("carol", "FF0000"), 0)
        val blue = StubServers.im().sendImage("carol", "alice", AppLauncher.picture("carol", "0000FF"), 0)
        waitUntil("carol's pictures in alice's chat") {
            ChatSessionDataWrap.getInstance().getMessages("carol").map { it.deliveryId }.containsAll(listOf(red, blue))
        }
        val app = RuntimeEnvironment.getApplication()
        val chat = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, "carol")).setup().get()
        val rows = chat.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        // Takes the first LeftImageChatItemView among the list's children, a row that is laid out
        // now.
        val firstPicture = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<LeftImageChatItemView>().first()
        firstPicture.findViewById<TextView>(R.id.chat_left_message_content).performClick()

        // startedActivity turns the intent the chat started into the viewer activity.
        val viewer = chat.startedActivity(ImageSwitchInChatActivity::class.java)
        viewer.layOut()
        val pager = viewer.findViewById<ItemLargeDetailViewPager>(R.id.image_switcher_view_paper)
        waitUntil("the red picture shown") {
            // Layout is repeated on each poll, so pager pages added after the download are
            // measured and can show their bitmap.
            viewer.layOut()
            (pager.getChildAt(0) as? ItemEnlargeImageView)?.mBitmapDisplayed?.bitmap != null
        }
        // The counter reads position over total, so "1/2" is the first of the two pictures.
        assertEquals("1/2", viewer.findViewById<TextView>(R.id.counter).text.toString())

        AppLauncher.swipe(pager, true)
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.counter).text.toString())
        // A non-empty file at the blue picture's original path shows the swipe fetched that
        // picture.
        waitUntil("the blue picture downloaded") { File(ImageShowHelper.getOriginalPath(app, blue)).length() > 0 }
    }
}
