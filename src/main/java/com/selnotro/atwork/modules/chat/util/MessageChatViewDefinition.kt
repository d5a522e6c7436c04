/*
 * Maps a chat message to the integer view type that picks its row in the chat list. getViewType
 * reads the side once from chatSendType, then checks the message's class branch by branch; most
 * classes give a right/left pair, and side() picks one of the two. A ReferenceMessage is typed by
 * the class of the message it quotes, not by its own class. Anything that matches no branch gets
 * SYSTEM. The numbers run without gaps from 0 to 101, with SMART_TABLE standing apart at 110.
 */
package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage

/**
 * The chat list's view types, one per row class of MessageChatViewFactory (SYSTEM is also the
 * fallback), and the type of each message: its kind, sent (right) or received (left); a received
 * picture that may not be received (FilePermissionManager set canReceiveImage off) gets the
 * no-permission row.
 */
object MessageChatViewDefinition {

    /**
     * getViewType also returns this for any message whose class matches none of its branches.
     */
    const val SYSTEM = 0
    const val UNDO = 1
    const val RIGHT_BURN = 2
    const val LEFT_BURN = 3
    const val RIGHT_FILE = 4
    const val LEFT_FILE = 5
    const val RIGHT_TEXT = 6
    const val LEFT_TEXT = 7
    const val RIGHT_IMAGE = 8
    const val LEFT_IMAGE = 9
    const val RIGHT_GIF = 10
    const val LEFT_GIF = 11
    const val RIGHT_STICKER = 12
    const val LEFT_STICKER = 13
    /**
     * The order flips here: LEFT_DOC comes before RIGHT_DOC, and later pairs such as the
     * schedule-share, task and rich-text ones also put left first. Don't work out one type of a
     * pair from the other by adding or taking away one; use the names.
     */
    const val LEFT_DOC = 14
    const val RIGHT_DOC = 15
    const val HISTORY_DIVIDER = 16
    const val RIGHT_VOICE = 17
    const val LEFT_VOICE = 18
    const val SINGLE_ARTICLES = 19
    const val MULTI_ARTICLES = 20
    const val RIGHT_SHARE_LINK = 21
    const val LEFT_SHARE_LINK = 22
    const val RIGHT_SHARE_CARE = 23
    const val LEFT_SHARE_CARD = 24
    const val RIGHT_SHARE_ORG = 25
    const val LEFT_SHARE_ORG = 26
    const val RIGHT_SHARE_LOCATION = 27
    const val LEFT_SHARE_LOCATION = 28
    const val RIGHT_MICRO_VIDEO = 29
    const val LEFT_MICRO_VIDEO = 30
    const val RIGHT_VOIP_MEETING = 31
    const val LEFT_VOIP_MEETING = 32
    const val RIGHT_MULTIPART = 33
    const val LEFT_MULTIPART = 34
    const val TEMPLATE = 35
    const val RIGHT_BING_TEXT = 36
    const val LEFT_BING_TEXT = 37
    const val RIGHT_BING_VOICE = 38
    const val LEFT_BING_VOICE = 39
    const val RIGHT_FILE_ANNO = 40
    const val LEFT_FILE_ANNO = 41
    const val RIGHT_IMAGE_ANNO = 42
    const val LEFT_IMAGE_ANNO = 43
    const val RIGHT_REFERENCED_GIF = 44
    const val LEFT_REFERENCED_GIF = 45
    const val RIGHT_REFERENCED_IMAGE = 46
    const val LEFT_REFERENCED_IMAGE = 47
    const val RIGHT_REFERENCED_IMAGE_ANNO = 48
    const val LEFT_REFERENCED_IMAGE_ANNO = 49
    const val RIGHT_REFERENCED_STICKER = 50
    const val LEFT_REFERENCED_STICKER = 51
    const val RIGHT_REFERENCED_VOICE = 52
    const val LEFT_REFERENCED_VOICE = 53
    const val RIGHT_REFERENCED_FILE_ANNO = 54
    const val LEFT_REFERENCED_FILE_ANNO = 55
    const val RIGHT_REFERENCED_FILE = 56
    const val LEFT_REFERENCED_FILE = 57
    const val RIGHT_REFERENCED_SHARE_LINK = 58
    const val LEFT_REFERENCED_SHARE_LINK = 59
    const val RIGHT_REFERENCED_BUSINESS_CARD = 60
    const val LEFT_REFERENCED_BUSINESS_CARD = 61
    const val RIGHT_REFERENCED_LOCATION = 62
    const val LEFT_REFERENCED_LOCATION = 63
    const val RIGHT_REFERENCED_MICRO_VIDEO = 64
    const val LEFT_REFERENCED_MICRO_VIDEO = 65
    const val RIGHT_REFERENCED_MULTIPART = 66
    const val LEFT_REFERENCED_MULTIPART = 67
    const val MEETING_NOTICE = 68
    const val RIGHT_MEETING_NOTICE = 69
    const val LEFT_MEETING_NOTICE = 70
    const val RIGHT_RED_ENVELOPE = 71
    const val LEFT_RED_ENVELOPE = 72
    const val RED_ENVELOPE_NOTICE = 73
    const val RED_ENVELOPE_ROLLBACK_NOTICE = 74
    const val LEFT_SCHEDULE_SHARE = 75
    const val RIGHT_SCHEDULE_SHARE = 76
    const val CALENDAR_TEXT_NOTICE = 77
    const val SCHEDULE_TEXT_NOTICE = 78
    const val SCHEDULE_INVITE_NOTICE = 79
    const val RIGHT_TEMPLATE_MEETING = 80
    const val LEFT_TEMPLATE_MEETING = 81
    const val LEFT_TASK = 82
    const val RIGHT_TASK = 83
    const val RIGHT_TEMPLATE_WORKPLUS_MEET = 84
    const val LEFT_TEMPLATE_WORKPLUS_MEET = 85
    const val LEFT_RICH_TEXT = 86
    const val RIGHT_RICH_TEXT = 87
    const val LEFT_REFERENCED_RICH_TEXT = 88
    const val RIGHT_REFERENCED_RICH_TEXT = 89
    const val REJECT = 90
    const val LEFT_STREAMING = 91
    const val RIGHT_STREAMING = 92
    const val LEFT_TFA = 93
    const val RIGHT_TFA = 94
    /**
     * Has no RIGHT_ partner.
     */
    const val LEFT_CLASSIFIED = 95
    const val LEFT_CHANNEL_SHARE = 96
    const val RIGHT_CHANNEL_SHARE = 97
    const val RIGHT_REFERENCED_CHANNEL_CARD = 98
    const val LEFT_REFERENCED_CHANNEL_CARD = 99
    /**
     * getViewType returns this for every DocUpdateChatMessage, whether it was sent or received.
     */
    const val LEFT_DOC_UPDATE = 100
    /**
     * Returned only for a received ImageChatMessage whose canReceiveImage is false. A sent image
     * never gets it.
     */
    const val LEFT_RECEIVE_IMAGE_PERMISSION = 101

    /** The smart-table request card's type, which the factory matches as a bare literal. */
    const val SMART_TABLE = 110

    /**
     * Example: the user sends a ReferenceMessage that quotes an ImageChatMessage with isGif true.
     * Then right is true, the quoted branch gives side(RIGHT_REFERENCED_GIF, LEFT_REFERENCED_GIF),
     * and the result is 44. If the same message were received quoting a class that is not listed,
     * the quoted else branch would give LEFT_REFERENCED_RICH_TEXT, 88. A gif image that is not
     * quoted gets the plain image types, because the top-level image branch does not check isGif.
     */
    @JvmStatic
    fun getViewType(message: ChatPostMessage): Int {
        // The constant comes first in the comparison, so a null chatSendType is just not equal.
        // Every value other than SENDER, null included, puts the message on the left.
        val right = ChatSendType.SENDER == message.chatSendType
        // Takes the right type first and the left type second. Reversing the arguments would swap
        // every message's side.
        fun side(rightType: Int, leftType: Int) = if (right) rightType else leftType
        // A Kotlin when stops at the first matching is-branch. So when a message is an instance of
        // more than one listed class, the order decides its type. For example,
        // DocUpdateChatMessage is checked before DocChatMessage, AnnoImageChatMessage before
        // ImageChatMessage, and ReferenceMessage before the plain kinds. Moving a branch can
        // change the row that such messages get.
        return when (message) {
            is SmartTableChatMessage -> SMART_TABLE
            is DocUpdateChatMessage -> LEFT_DOC_UPDATE
            is DocChatMessage -> side(RIGHT_DOC, LEFT_DOC)
            is ReferenceMessage -> when (val quoted = message.referencingChatMessage) {
                is AnnoImageChatMessage -> side(RIGHT_REFERENCED_IMAGE_ANNO, LEFT_REFERENCED_IMAGE_ANNO)
                is ImageChatMessage -> if (quoted.isGif) side(RIGHT_REFERENCED_GIF, LEFT_REFERENCED_GIF) else side(RIGHT_REFERENCED_IMAGE, LEFT_REFERENCED_IMAGE)
                is FileTransferChatMessage -> side(RIGHT_REFERENCED_FILE, LEFT_REFERENCED_FILE)
                is MicroVideoChatMessage -> side(RIGHT_REFERENCED_MICRO_VIDEO, LEFT_REFERENCED_MICRO_VIDEO)
                is StickerChatMessage -> side(RIGHT_REFERENCED_STICKER, LEFT_REFERENCED_STICKER)
                is MultipartChatMessage -> side(RIGHT_REFERENCED_MULTIPART, LEFT_REFERENCED_MULTIPART)
                is ShareChatMessage.ChannelCardMessage -> side(RIGHT_REFERENCED_CHANNEL_CARD, LEFT_REFERENCED_CHANNEL_CARD)
                is ShareChatMessage.LinkMessage -> side(RIGHT_REFERENCED_SHARE_LINK, LEFT_REFERENCED_SHARE_LINK)
                is ShareChatMessage.LocationMessage -> side(RIGHT_REFERENCED_LOCATION, LEFT_REFERENCED_LOCATION)
                is ShareChatMessage.BusinessCardMessage -> side(RIGHT_REFERENCED_BUSINESS_CARD, LEFT_REFERENCED_BUSINESS_CARD)
                is VoiceChatMessage -> side(RIGHT_REFERENCED_VOICE, LEFT_REFERENCED_VOICE)
                else -> side(RIGHT_REFERENCED_RICH_TEXT, LEFT_REFERENCED_RICH_TEXT)
            }
            is RichTextChatMessage -> side(RIGHT_RICH_TEXT, LEFT_RICH_TEXT)
            is StreamingChatMessage -> side(RIGHT_STREAMING, LEFT_STREAMING)
            is TextChatMessage -> side(RIGHT_TEXT, LEFT_TEXT)
            is AnnoImageChatMessage -> side(RIGHT_IMAGE_ANNO, LEFT_IMAGE_ANNO)
            is ImageChatMessage -> if (right || message.canReceiveImage) side(RIGHT_IMAGE, LEFT_IMAGE) else LEFT_RECEIVE_IMAGE_PERMISSION
            is FileTransferChatMessage -> side(RIGHT_FILE, LEFT_FILE)
            is MicroVideoChatMessage -> side(RIGHT_MICRO_VIDEO, LEFT_MICRO_VIDEO)
            is StickerChatMessage -> side(RIGHT_STICKER, LEFT_STICKER)
            is MultipartChatMessage -> side(RIGHT_MULTIPART, LEFT_MULTIPART)
            is ShareChatMessage.ChannelCardMessage -> side(RIGHT_CHANNEL_SHARE, LEFT_CHANNEL_SHARE)
            is ShareChatMessage.LinkMessage -> side(RIGHT_SHARE_LINK, LEFT_SHARE_LINK)
            is ShareChatMessage.LocationMessage -> side(RIGHT_SHARE_LOCATION, LEFT_SHARE_LOCATION)
            is ShareChatMessage.BusinessCardMessage -> side(RIGHT_SHARE_CARE, LEFT_SHARE_CARD)
            is ShareChatMessage.OrgInviteMessage -> side(RIGHT_SHARE_ORG, LEFT_SHARE_ORG)
            is VoiceChatMessage -> side(RIGHT_VOICE, LEFT_VOICE)
            is TaskTypeMessage -> side(RIGHT_TASK, LEFT_TASK)
            is MeetingTemplateMessage -> if ("WORKPLUS_MEET".equals(message.meetingType, ignoreCase = true)) {
                // The match ignores case, so "workplus_meet" also lands here. A null meetingType
                // is not equal to the literal, so it goes to the else branch.
                side(RIGHT_TEMPLATE_WORKPLUS_MEET, LEFT_TEMPLATE_WORKPLUS_MEET)
            } else {
                // Covers every meeting type that is not WORKPLUS_MEET, null included.
                side(RIGHT_TEMPLATE_MEETING, LEFT_TEMPLATE_MEETING)
            }
            else -> SYSTEM
        }
    }
}
