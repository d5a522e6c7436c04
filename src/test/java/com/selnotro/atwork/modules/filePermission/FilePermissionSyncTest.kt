/*
 * Checks, under Robolectric, that the domain's file-permission rules reach the client at login and
 * then decide three things: whether a user may upload, whether a chat picture opens, and whether a
 * picture is sent. Each test stores a FilePermissionSetting through DomainSettingsManager and maps
 * its scope key to a set of user ids on the stub domain-settings server. It then logs in afresh so
 * the connection step fetches the endpoint and recomputes FilePermissionManager's cached rights.
 * The sync and the chat loading finish off the test thread, so each check first polls with
 * waitUntil. After that it taps views and reads toasts and started activities through Robolectric
 * shadows.
 */
package com.selnotro.atwork.modules.filePermission

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.launch.DeviceCamera
import com.selnotro.atwork.modules.chat.component.chat.LeftNoPermissionReceiveImageChatItemView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.EndPointInfo
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.stub.StubServers
import com.velbevan.workplus.module.table.SmartTableTestEnv
import com.velbevan.workplus.module.table.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** X3: the IM endpoint fetch at a connection syncs the domain's file rules; a user in an upload rule's deny scope may not upload, one outside it may; a chat's picture from a sender in a receive rule's deny scope stays shut; a picture to a receiver in a send rule's deny scope is not sent, to another it goes. */
@RunWith(RobolectricTestRunner::class)
class FilePermissionSyncTest {

    /**
     * A getter rather than a stored value, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The next login fetches the endpoint afresh and sees the client address as new, as at a first connection. */
    private fun loginFresh(userId: String) {
        CommonShareInfo.setClientIp(app, "")
        EndPointInfo.getInstance().clear(app)
        // Both resets come before the login, so the connection this login makes is the one that
        // refetches the endpoint.
        SmartTableTestEnv.login(userId)
    }

    @Test
    fun uploadFollowsTheRuleScopesSyncedAtTheConnection() {
        SmartTableTestEnv.start("bob")
        // The same rule object goes into both filePermission and fileUploadPermission, so one
        // scope key, "addresser:deny", governs the upload check.
        val rule = FilePermissionSetting().apply { scopeList = listOf("addresser:deny") }
        val settings = DomainSettingsManager.getInstance().domainSettings
        settings.filePermission = listOf(rule)
        settings.fileUploadPermission = listOf(rule)
        // Only the rule and its scope key are stored locally. Who is in the scope comes from the
        // stub server's map, filled on the next line.
        DomainSettingsManager.getInstance().updateDomainSettings(app, settings)
        StubServers.domainSettings().fileScopes()["addresser:deny"] = mutableSetOf("alice")

        loginFresh("alice")
        // Polled, not asserted at once, because the rights are synced after the login returns.
        // alice is in the deny set, so the flag must turn false.
        waitUntil("alice's upload right synced") { !FilePermissionManager.hasFileUploadFunc }
        // The permission query must agree with the synced flag for a user in the deny scope.
        assertFalse(FilePermissionManager.hasFileUploadPermission(false))

        // A second fresh login as carol, who is outside the deny set. It shows the right is
        // recomputed at each connection rather than kept from alice's session.
        loginFresh("carol")
        waitUntil("carol's upload right synced") { FilePermissionManager.hasFileUploadFunc }
        assertTrue(FilePermissionManager.hasFileUploadPermission(false))
    }

    /** The picture of the chat's rich text once the chat's receive check has drawn it. */
    private fun picture(chat: String, blocked: Boolean): View {
        // setup() runs the chat screen through create, start and resume, so its message list is
        // built before it is searched.
        val rows = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, chat)).setup().get()
            .findViewById<View>(R.id.chat_detail_message_list)
        waitUntil("$chat's picture drawn") {
            // The shadow's createdFromResId names the resource the drawable came from. It is null
            // while no drawable is set, so the wait keeps going until the picture is drawn either
            // way.
            val mark = rows.findViewById<android.widget.ImageView>(R.id.ivImg).drawable?.let { shadowOf(it).createdFromResId }
            (mark == R.mipmap.icon_no_image_permission) == blocked
        }
        // findViewById returns the first ivImg under the list, the same view the wait checked.
        return rows.findViewById(R.id.ivImg)
    }

    @Test
    fun aChatPictureFromASenderInTheReceiveDenyScopeIsNotOpened() {
        SmartTableTestEnv.start("gina")
        val settings = DomainSettingsManager.getInstance().domainSettings
        settings.receiveImageEnabled = false
        // Image receiving is switched off and one receive rule is added. Its scope key is filled
        // below with mallory alone, so oscar stays outside it.
        settings.receiveImagePermission = listOf(FilePermissionSetting().apply { scopeList = listOf("addresser:deny") })
        DomainSettingsManager.getInstance().updateDomainSettings(app, settings)
        StubServers.domainSettings().fileScopes()["addresser:deny"] = mutableSetOf("mallory")
        // sendSamples returns delivery ids. The combined list holds mallory's ids first, then
        // oscar's.
        val sent = StubServers.im().sendSamples("mallory", "gina") + StubServers.im().sendSamples("oscar", "gina")

        loginFresh("gina")
        waitUntil("the pictures in gina's chats") {
            val filed = listOf("mallory", "oscar").flatMap { ChatSessionDataWrap.getInstance().getMessages(it) }.map { it.deliveryId }
            // Only the ids at indexes where i % 5 == 1 are awaited, counted across the combined
            // list. For example, with ten ids that is indexes 1 and 6.
            filed.containsAll(sent.filterIndexed { i, _ -> i % 5 == 1 })
        }

        val blocked = picture("mallory", blocked = true)
        blocked.performClick()
        // The tap on the placeholder image gives the file_no_permission toast.
        assertEquals(app.getString(R.string.file_no_permission), ShadowToast.getTextOfLatestToast())
        // mallory's picture message shows as the no-permission row, whose tap says so and opens nothing
        val rows = blocked.rootView.findViewById<ViewGroup>(R.id.chat_detail_message_list)
        // single() fails the test unless exactly one no-permission picture row is among the list's
        // children.
        val image = (0 until rows.childCount).map(rows::getChildAt).filterIsInstance<LeftNoPermissionReceiveImageChatItemView>().single()
        image.findViewById<View>(R.id.chat_left_message_content).performClick()
        // A count of 2 means the tap on the row's content added a toast of its own after the one
        // from the image tap.
        assertEquals(2, ShadowToast.shownToastCount())
        // Neither tap started a screen.
        assertNull(shadowOf(app).nextStartedActivity)
        picture("oscar", blocked = false).performClick()
        // The allowed picture opens ImageSwitchInChatActivity.
        assertEquals(ImageSwitchInChatActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPictureToAReceiverInTheSendDenyScopeIsRefusedAndToAnotherItGoes() {
        SmartTableTestEnv.start("gina")
        val settings = DomainSettingsManager.getInstance().domainSettings
        settings.sendImageEnabled = false
        // Image sending is switched off, and the send rule's scope key "recipient:deny" is mapped
        // below to mallory only.
        settings.sendImagePermission = listOf(FilePermissionSetting().apply { scopeList = listOf("recipient:deny") })
        DomainSettingsManager.getInstance().updateDomainSettings(app, settings)
        StubServers.domainSettings().fileScopes()["recipient:deny"] = mutableSetOf("mallory")
        loginFresh("gina")
        // Waits until index 0 of the send cache reads true, which shows the send rule has been
        // synced before any chat is opened.
        waitUntil("gina's send rule synced") { FilePermissionManager.cacheExceptReceiveScopeSendImagePermissionMap[0] == true }
        // Each call builds a fresh chat screen for the given chat and presses its camera action.
        fun takePicture(chat: String) = Robolectric.buildActivity(ChatDetailActivity::class.java, ChatDetailActivity.getIntent(app, chat)).setup().get().apply { cameraClick() }

        val refused = takePicture("mallory")
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.file_no_permission) }
        // A refused send starts no capture screen for a result.
        assertNull(shadowOf(refused).nextStartedActivityForResult)

        val allowed = takePicture("lisi")
        // peek leaves the request in place, so the next step can still take its intent.
        waitUntil("the capture screen") { shadowOf(allowed).peekNextStartedActivityForResult() != null }
        // Writes DeviceCamera.JPEG to a file, which stands as the captured photo.
        val photo = java.io.File(app.filesDir, "photo.jpg").apply { writeBytes(DeviceCamera.JPEG) }
        // Feeds the capture result back with RESULT_OK and the photo path under DATA_FILE_PATH. It
        // uses the requested intent so the result matches the pending request.
        shadowOf(allowed).receiveResult(shadowOf(allowed).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("DATA_FILE_PATH", photo.path))
        // The send is done once an ImageChatMessage in lisi's chat reaches ChatStatus.Sended.
        waitUntil("sent to lisi") { ChatSessionDataWrap.getInstance().getMessages("lisi").any { it is ImageChatMessage && it.chatStatus == ChatStatus.Sended } }
    }
}
