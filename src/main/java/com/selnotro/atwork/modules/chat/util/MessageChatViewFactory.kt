/*
 * Maps an integer view type to a newly constructed chat row view, using one static method,
 * getMsgChatView. That method tests the type against MessageChatViewDefinition constants one after
 * another and returns on the first match, so there is no shared state and each call is
 * independent. Views that need conversation data get the Session in their constructor; the rest
 * get only the Activity. An unmatched type falls through to a system-style row, so the method
 * always returns a non-null View.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.view.View

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.LeftStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.HistoryDividerView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftChannelShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftClassifiedChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftDocUpdateChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.LeftGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftNoPermissionReceiveImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftRichTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.LeftSmartTableChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftStreamingChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftTaskChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftTfaChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.LeftVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.MeetingNoticeItemView
import com.selnotro.atwork.modules.chat.component.chat.MultiImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.RejectChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBingTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBingVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBurnChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightBusinessCardShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightChannelShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightDocChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.RightGifChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightLinkShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMeetingNoticeChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMicroVideoChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightMultipartChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightOrgInviteShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightRichTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightShareLocationView
import com.selnotro.atwork.modules.chat.component.chat.RightStickerChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightStreamingChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTaskChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTextChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightTfaChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoiceChatItemView
import com.selnotro.atwork.modules.chat.component.chat.RightVoipChatItemView
import com.selnotro.atwork.modules.chat.component.chat.SingleImageArticleItemView
import com.selnotro.atwork.modules.chat.component.chat.SystemChatItemView
import com.selnotro.atwork.modules.chat.component.chat.UndoMessageItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoFileChatDetailView
import com.selnotro.atwork.modules.chat.component.chat.anno.LeftAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoFileChatDetailItemView
import com.selnotro.atwork.modules.chat.component.chat.anno.RightAnnoImageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftCalendarTextItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleInviteItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.LeftScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.calendar.RightScheduleShareChatItemView
import com.selnotro.atwork.modules.chat.component.chat.redPacket.LeftRedEnvelopeChatItemView1
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeCollectChatItemView
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RedEnvelopeRefundChatItemView
import com.selnotro.atwork.modules.chat.component.chat.redPacket.RightRedEnvelopeChatItemView1
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedChannelCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedRichTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.LeftReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedAnnoImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedBusinessCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedChannelCardMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedFileMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedGifMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedImageMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedLocationMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMicroVideoMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedMultipartMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedRichTextMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedShareLinkMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedStickerMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.reference.RightReferencedVoiceMessageChatItemView
import com.selnotro.atwork.modules.chat.component.chat.template.LeftMeetingTemplateItemView
import com.selnotro.atwork.modules.chat.component.chat.template.LeftW6MeetChatItemView
import com.selnotro.atwork.modules.chat.component.chat.template.RightMeetingTemplateItemView
import com.selnotro.atwork.modules.chat.component.chat.template.RightW6MeetChatItemView
import com.selnotro.atwork.modules.chat.component.chat.template.TemplateMessageView

/**
 * Stateless holder for the factory method; it has no fields, so concurrent calls share nothing
 * beyond the arguments they pass in.
 */
object MessageChatViewFactory {

    /**
     * JvmStatic exposes getMsgChatView as a real static method, so Java callers can write
     * MessageChatViewFactory.getMsgChatView(...) instead of going through INSTANCE. Each call
     * builds a new view and sets no message content on it. Branches are tested top to bottom. For
     * example, a viewType equal to MessageChatViewDefinition.LEFT_VOICE fails every earlier test
     * and then returns LeftVoiceChatItemView(context, session). If two constants ever share a
     * value, only the earlier branch can be reached.
     */
    @JvmStatic
    fun getMsgChatView(context: Activity, session: Session, viewType: Int): View {

        // UNDO is tested first and gets a view built from the Activity alone; session is not
        // passed to it.
        if (viewType == MessageChatViewDefinition.UNDO) {
            return UndoMessageItemView(context)
        }

        // The burn pair, like UNDO, is built from the Activity only, so these views receive no
        // Session from this factory.
        if (viewType == MessageChatViewDefinition.RIGHT_BURN) {
            return RightBurnChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_BURN) {
            return LeftBurnChatItemView(context)
        }

        // From here on, many views receive the session as a second constructor argument. Which
        // views take it is fixed by each constructor's signature, not by any test in this method.
        if (viewType == MessageChatViewDefinition.RIGHT_FILE) {
            return RightFileChatDetailItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_FILE) {
            return LeftFileChatDetailView(context, session)
        }

        // The plain text pair follows the same pattern as the file pair, with session passed
        // through unchanged.
        if (viewType == MessageChatViewDefinition.RIGHT_TEXT) {
            return RightTextChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_TEXT) {
            return LeftTextChatItemView(context, session)
        }

        // Image, gif and sticker each come as a RIGHT_ and LEFT_ pair, and each side is its own
        // class.
        if (viewType == MessageChatViewDefinition.RIGHT_IMAGE) {
            return RightImageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_IMAGE) {
            return LeftImageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_GIF) {
            return RightGifChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_GIF) {
            return LeftGifChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_STICKER) {
            return RightStickerChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_STICKER) {
            return LeftStickerChatItemView(context, session)
        }

        // In the doc pair the LEFT_ test comes before the RIGHT_ test. That order only matters if
        // the two constants are equal, in which case the left view would always win.
        if (viewType == MessageChatViewDefinition.LEFT_DOC) {
            return LeftDocChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_DOC) {
            return RightDocChatItemView(context, session)
        }

        // SYSTEM returns the same class as the default at the end of the method. A genuine SYSTEM
        // type and an unrecognised type are therefore indistinguishable by the view class
        // returned.
        if (viewType == MessageChatViewDefinition.SYSTEM) {
            return SystemChatItemView(context)
        }

        // The history divider is built from the Activity only and has no left or right variant
        // here.
        if (viewType == MessageChatViewDefinition.HISTORY_DIVIDER) {
            return HistoryDividerView(context)
        }

        // The voice pair is built with the session, unlike the Bing voice pair further down, which
        // takes only the Activity.
        if (viewType == MessageChatViewDefinition.RIGHT_VOICE) {
            return RightVoiceChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_VOICE) {
            return LeftVoiceChatItemView(context, session)
        }

        // Single and multi article types are unsided: each maps to a single view that takes the
        // session.
        if (viewType == MessageChatViewDefinition.SINGLE_ARTICLES) {
            return SingleImageArticleItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.MULTI_ARTICLES) {
            return MultiImageArticleItemView(context, session)
        }

        // The share-link, card, org and location pairs each follow the RIGHT_ then LEFT_ order
        // with session passed in.
        if (viewType == MessageChatViewDefinition.RIGHT_SHARE_LINK) {
            return RightLinkShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_SHARE_LINK) {
            return LeftLinkShareChatItemView(context, session)
        }

        // RIGHT_SHARE_CARE is the constant compared here, and LEFT_SHARE_CARD is its counterpart
        // on the next branch. Renaming either one requires renaming it in
        // MessageChatViewDefinition as well.
        if (viewType == MessageChatViewDefinition.RIGHT_SHARE_CARE) {
            return RightBusinessCardShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_SHARE_CARD) {
            return LeftBusinessCardShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_SHARE_ORG) {
            return RightOrgInviteShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_SHARE_ORG) {
            return LeftOrgInviteShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_SHARE_LOCATION) {
            return RightShareLocationView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_SHARE_LOCATION) {
            return LeftShareLocationView(context, session)
        }

        // The micro video pair takes the session; the VOIP meeting pair that follows does not.
        if (viewType == MessageChatViewDefinition.RIGHT_MICRO_VIDEO) {
            return RightMicroVideoChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_MICRO_VIDEO) {
            return LeftMicroVideoChatItemView(context, session)
        }

        // Both VOIP meeting views are built from the Activity alone.
        if (viewType == MessageChatViewDefinition.RIGHT_VOIP_MEETING) {
            return RightVoipChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_VOIP_MEETING) {
            return LeftVoipChatItemView(context)
        }

        // The multipart pair receives the session, as do the referenced multipart views further
        // down.
        if (viewType == MessageChatViewDefinition.RIGHT_MULTIPART) {
            return RightMultipartChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_MULTIPART) {
            return LeftMultipartChatItemView(context, session)
        }

        // TEMPLATE has one unsided view that takes the session, separate from the template meeting
        // and W6 meet pairs below.
        if (viewType == MessageChatViewDefinition.TEMPLATE) {
            return TemplateMessageView(context, session)
        }

        // All four Bing branches (text and voice, each sided) construct their views from the
        // Activity only.
        if (viewType == MessageChatViewDefinition.RIGHT_BING_TEXT) {
            return RightBingTextChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_BING_TEXT) {
            return LeftBingTextChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_BING_VOICE) {
            return RightBingVoiceChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_BING_VOICE) {
            return LeftBingVoiceChatItemView(context)
        }

        // The anno file and anno image pairs come from their own package and take the session like
        // their non-anno counterparts.
        if (viewType == MessageChatViewDefinition.RIGHT_FILE_ANNO) {
            return RightAnnoFileChatDetailItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_FILE_ANNO) {
            return LeftAnnoFileChatDetailView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_IMAGE_ANNO) {
            return RightAnnoImageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_IMAGE_ANNO) {
            return LeftAnnoImageChatItemView(context, session)
        }

        // The referenced block starts here. Each RIGHT_REFERENCED_/LEFT_REFERENCED_ pair maps to
        // its own view class from the reference package, and every pair in this block takes the
        // session.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_GIF) {
            return RightReferencedGifMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_GIF) {
            return LeftReferencedGifMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE) {
            return RightReferencedImageMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_IMAGE) {
            return LeftReferencedImageMessageChatItemView(context, session)
        }

        // The referenced anno image pair is distinct from the plain referenced image pair above it
        // and is tested after it.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_IMAGE_ANNO) {
            return RightReferencedAnnoImageMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_IMAGE_ANNO) {
            return LeftReferencedAnnoImageMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_STICKER) {
            return RightReferencedStickerMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_STICKER) {
            return LeftReferencedStickerMessageChatItemView(context, session)
        }

        // The referenced voice pair takes the session, matching the non-referenced voice pair.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_VOICE) {
            return RightReferencedVoiceMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_VOICE) {
            return LeftReferencedVoiceMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_FILE_ANNO) {
            return RightReferencedAnnoFileMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_FILE_ANNO) {
            return LeftReferencedFileMessageChatItemView(context, session)
        }

        // RIGHT_REFERENCED_FILE and LEFT_REFERENCED_FILE each map to their own referenced file
        // view.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_FILE) {
            return RightReferencedFileMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_FILE) {
            return LeftReferencedFileMessageChatItemView(context, session)
        }

        // The referenced share link, business card and location pairs continue the same
        // session-carrying pattern.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_SHARE_LINK) {
            return RightReferencedShareLinkMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_SHARE_LINK) {
            return LeftReferencedShareLinkMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_BUSINESS_CARD) {
            return RightReferencedBusinessCardMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_BUSINESS_CARD) {
            return LeftReferencedBusinessCardMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_LOCATION) {
            return RightReferencedLocationMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_LOCATION) {
            return LeftReferencedLocationMessageChatItemView(context, session)
        }

        // The referenced micro video and multipart pairs close this block; referenced rich text
        // and channel card branches appear later in the method.
        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_MICRO_VIDEO) {
            return RightReferencedMicroVideoMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_MICRO_VIDEO) {
            return LeftReferencedMicroVideoMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_MULTIPART) {
            return RightReferencedMultipartMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_MULTIPART) {
            return LeftReferencedMultipartMessageChatItemView(context, session)
        }

        // MEETING_NOTICE has an unsided view, tested before its RIGHT_ and LEFT_ variants. All
        // three are built from the Activity only.
        if (viewType == MessageChatViewDefinition.MEETING_NOTICE) {
            return MeetingNoticeItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_MEETING_NOTICE) {
            return RightMeetingNoticeChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_MEETING_NOTICE) {
            return LeftMeetingNoticeChatItemView(context)
        }

        // The red envelope branches (two sided views and two notice views) all take only the
        // Activity.
        if (viewType == MessageChatViewDefinition.RIGHT_RED_ENVELOPE) {
            return RightRedEnvelopeChatItemView1(context)
        }

        if (viewType == MessageChatViewDefinition.LEFT_RED_ENVELOPE) {
            return LeftRedEnvelopeChatItemView1(context)
        }

        // RED_ENVELOPE_NOTICE and RED_ENVELOPE_ROLLBACK_NOTICE map to separate collect and refund
        // views, with no sided form.
        if (viewType == MessageChatViewDefinition.RED_ENVELOPE_NOTICE) {
            return RedEnvelopeCollectChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RED_ENVELOPE_ROLLBACK_NOTICE) {
            return RedEnvelopeRefundChatItemView(context)
        }

        // In the schedule share pair the LEFT_ test comes first and both sides receive the
        // session.
        if (viewType == MessageChatViewDefinition.LEFT_SCHEDULE_SHARE) {
            return LeftScheduleShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_SCHEDULE_SHARE) {
            return RightScheduleShareChatItemView(context, session)
        }

        // This branch accepts either of two constants, so calendar text notices and schedule text
        // notices share one view class.
        if (viewType == MessageChatViewDefinition.CALENDAR_TEXT_NOTICE || viewType == MessageChatViewDefinition.SCHEDULE_TEXT_NOTICE) {
            return LeftCalendarTextItemView(context)
        }

        // SCHEDULE_INVITE_NOTICE maps to a left-only calendar view built from the Activity.
        if (viewType == MessageChatViewDefinition.SCHEDULE_INVITE_NOTICE) {
            return LeftScheduleInviteItemView(context)
        }


        // The template meeting pair takes the session and lives in the template package with
        // TemplateMessageView.
        if (viewType == MessageChatViewDefinition.RIGHT_TEMPLATE_MEETING) {
            return RightMeetingTemplateItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_TEMPLATE_MEETING) {
            return LeftMeetingTemplateItemView(context, session)
        }


        // The task pair is built from the Activity only, with LEFT_ tested before RIGHT_.
        if (viewType == MessageChatViewDefinition.LEFT_TASK) {
            return LeftTaskChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_TASK) {
            return RightTaskChatItemView(context)
        }

        // The W6 meet pair is matched by the RIGHT_TEMPLATE_WORKPLUS_MEET and
        // LEFT_TEMPLATE_WORKPLUS_MEET constants and receives the session.
        if (viewType == MessageChatViewDefinition.RIGHT_TEMPLATE_WORKPLUS_MEET) {
            return RightW6MeetChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_TEMPLATE_WORKPLUS_MEET) {
            return LeftW6MeetChatItemView(context, session)
        }

        // The rich text pair takes the session, but the referenced rich text pair right after it
        // does not.
        if (viewType == MessageChatViewDefinition.LEFT_RICH_TEXT) {
            return LeftRichTextChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_RICH_TEXT) {
            return RightRichTextChatItemView(context, session)
        }

        // Unlike every other referenced view above, the referenced rich text views are built from
        // the Activity alone.
        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_RICH_TEXT) {
            return LeftReferencedRichTextMessageChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_RICH_TEXT) {
            return RightReferencedRichTextMessageChatItemView(context)
        }

        // REJECT has a single unsided view that takes only the Activity.
        if (viewType == MessageChatViewDefinition.REJECT) {
            return RejectChatItemView(context)
        }

        // The streaming pair receives the session, with LEFT_ tested first.
        if (viewType == MessageChatViewDefinition.LEFT_STREAMING) {
            return LeftStreamingChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_STREAMING) {
            return RightStreamingChatItemView(context, session)
        }

        // Both Tfa views are built from the Activity only.
        if (viewType == MessageChatViewDefinition.LEFT_TFA) {
            return LeftTfaChatItemView(context)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_TFA) {
            return RightTfaChatItemView(context)
        }

        // Only LEFT_CLASSIFIED is matched here; any other classified-style value falls through to
        // the system view at the end.
        if (viewType == MessageChatViewDefinition.LEFT_CLASSIFIED) {
            return LeftClassifiedChatItemView(context)
        }

        // The channel share pair and the referenced channel card pair both take the session. In
        // the referenced pair the RIGHT_ test comes first.
        if (viewType == MessageChatViewDefinition.LEFT_CHANNEL_SHARE) {
            return LeftChannelShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_CHANNEL_SHARE) {
            return RightChannelShareChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.RIGHT_REFERENCED_CHANNEL_CARD) {
            return RightReferencedChannelCardMessageChatItemView(context, session)
        }

        if (viewType == MessageChatViewDefinition.LEFT_REFERENCED_CHANNEL_CARD) {
            return LeftReferencedChannelCardMessageChatItemView(context, session)
        }

        // LEFT_DOC_UPDATE has a left-only view that takes the session, apart from the
        // LEFT_DOC/RIGHT_DOC pair near the top.
        if (viewType == MessageChatViewDefinition.LEFT_DOC_UPDATE) {
            return LeftDocUpdateChatItemView(context, session)
        }

        // LEFT_RECEIVE_IMAGE_PERMISSION maps to a left-only view built from the Activity,
        // unrelated to the image views above.
        if (viewType == MessageChatViewDefinition.LEFT_RECEIVE_IMAGE_PERMISSION) {
            return LeftNoPermissionReceiveImageChatItemView(context)
        }

        // smart table message
        if (viewType == 110) {
            // The test just above compares viewType with the bare number 110, not a named
            // constant, so it matches only if no earlier branch has already claimed that value. It
            // is the last explicit case before the default.
            return LeftSmartTableChatItemView(context)
        }

        // Any value that matches nothing above, including zero or negative numbers, gets a system
        // view. The method therefore never returns null and raises nothing of its own for unknown
        // types; failures could come only from a view constructor.
        return SystemChatItemView(context)
    }
}
