/*
 * Checks which chat row view a message gets: rowOf sets the message's side, asks the view
 * definition for a view type and has the factory build a view from it, then only the class of that
 * view is compared. Since the view type is the only link between the two, each check covers both
 * the definition's choice and the factory's mapping. Replies are reference messages wrapping the
 * quoted message, so their row follows the quoted type and the reply's side. Two checks give the
 * factory a view type directly: a named constant, and a number with no row of its own.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftDocUpdateChatItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftNoPermissionReceiveImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightChannelShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedChannelCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedLocationMessageChatItemView
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedRichTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView
import com.selnotro.atwork.modules.chat.component.chat.template.RightW6MeetChatItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The row a message gets: sent on the right, received on the left (a doc update always), a reply by what it quotes (a GIF by its own row), a meeting card by its meeting type, a received picture that may not be received the no-permission row, an unknown type the system row. */
@RunWith(RobolectricTestRunner::class)
class MessageChatViewFactoryRulesTest {

    /**
     * One activity serves every row built in a test; JUnit makes a new test instance per test, so
     * each test gets its own.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun rowOf(message: ChatPostMessage, sent: Boolean): Class<*> {
        // The side is set on the message before its view type is computed, because the definition
        // takes it from the message.
        message.chatSendType = if (sent) ChatSendType.SENDER else ChatSendType.RECEIVER
        // Only the built view's class is compared; the row's content and binding are not checked.
        return MessageChatViewFactory.getMsgChatView(activity, Session(), MessageChatViewDefinition.getViewType(message)).javaClass
    }

    /**
     * rowOf sets the side on the reply, not on the quoted message, which keeps whatever side it
     * had.
     */
    private fun reply(quoted: ChatPostMessage) = ReferenceMessage().apply { referencingChatMessage = quoted }

    @Test
    fun sideQuoteAndMeetingTypePickTheRow() {
        // The same text message on each side: SENDER gives the right row, RECEIVER the left.
        assertEquals(RightTextChatItemView::class.java, rowOf(TextChatMessage(), sent = true))
        assertEquals(LeftTextChatItemView::class.java, rowOf(TextChatMessage(), sent = false))
        assertEquals(LeftReferencedImageMessageChatItemView::class.java, rowOf(reply(ImageChatMessage()), sent = false))
        // A quoted GIF is an image with isGif set, yet it gets its own reply row and not the image
        // reply row.
        assertEquals(RightReferencedGifMessageChatItemView::class.java, rowOf(reply(ImageChatMessage().apply { isGif = true }), sent = true))
        assertEquals(RightReferencedFileMessageChatItemView::class.java, rowOf(reply(FileTransferChatMessage()), sent = true))
        assertEquals(RightReferencedRichTextMessageChatItemView::class.java, rowOf(reply(TextChatMessage()), sent = true))
        // The constant is passed straight to the factory, checking its mapping for a received file
        // reply without going through the definition.
        assertEquals(LeftReferencedFileMessageChatItemView::class.java, MessageChatViewFactory.getMsgChatView(activity, Session(), MessageChatViewDefinition.LEFT_REFERENCED_FILE_ANNO).javaClass)
        // The meeting row is chosen by meetingType: one value gets its own right row, another
        // falls to the general meeting template row.
        assertEquals(RightW6MeetChatItemView::class.java, rowOf(MeetingTemplateMessage().apply { meetingType = "workplus_meet" }, sent = true))
        assertEquals(LeftMeetingTemplateItemView::class.java, rowOf(MeetingTemplateMessage().apply { meetingType = "ZOOM" }, sent = false))
        // Multipart messages come from their builder; an empty build is enough to choose the row.
        assertEquals(LeftMultipartChatItemView::class.java, rowOf(MultipartChatMessage.Builder().build(), sent = false))
        // Shared cards are nested classes of ShareChatMessage, and each kind gets its own row,
        // sent or received.
        assertEquals(RightChannelShareChatItemView::class.java, rowOf(ShareChatMessage.ChannelCardMessage(), sent = true))
        assertEquals(LeftReferencedMultipartMessageChatItemView::class.java, rowOf(reply(MultipartChatMessage.Builder().build()), sent = false))
        assertEquals(RightReferencedChannelCardMessageChatItemView::class.java, rowOf(reply(ShareChatMessage.ChannelCardMessage()), sent = true))
        assertEquals(RightReferencedShareLinkMessageChatItemView::class.java, rowOf(reply(ShareChatMessage.LinkMessage()), sent = true))
        assertEquals(LeftReferencedLocationMessageChatItemView::class.java, rowOf(reply(ShareChatMessage.LocationMessage()), sent = false))
        // sent = true here, and the left row still comes back.
        assertEquals(LeftDocUpdateChatItemView::class.java, rowOf(DocUpdateChatMessage(), sent = true))
        assertEquals(RightVoiceChatItemView::class.java, rowOf(VoiceChatMessage(), sent = true))
        assertEquals(LeftBusinessCardShareChatItemView::class.java, rowOf(ShareChatMessage.BusinessCardMessage(), sent = false))
        assertEquals(RightOrgInviteShareChatItemView::class.java, rowOf(ShareChatMessage.OrgInviteMessage(), sent = true))
        // A reply keeps its own side: a received reply to a voice message gets the left voice
        // reply row.
        assertEquals(LeftReferencedVoiceMessageChatItemView::class.java, rowOf(reply(VoiceChatMessage()), sent = false))
        assertEquals(RightReferencedBusinessCardMessageChatItemView::class.java, rowOf(reply(ShareChatMessage.BusinessCardMessage()), sent = true))
        // a picture that may not be received: the no-permission row when received, the user's own stays a picture
        val denied = ImageChatMessage().apply { canReceiveImage = false }
        assertEquals(LeftNoPermissionReceiveImageChatItemView::class.java, rowOf(denied, sent = false))
        assertEquals(RightImageChatItemView::class.java, rowOf(denied, sent = true))
        // An image with the flag left at its default gets the ordinary left picture row.
        assertEquals(LeftImageChatItemView::class.java, rowOf(ImageChatMessage(), sent = false))
    }

    @Test
    fun anUnknownViewTypeGetsTheSystemRow() {
        // 9999 maps to no row, so the factory falls back to the system row instead of failing.
        assertEquals(SystemChatItemView::class.java, MessageChatViewFactory.getMsgChatView(activity, Session(), 9999).javaClass)
    }
}
