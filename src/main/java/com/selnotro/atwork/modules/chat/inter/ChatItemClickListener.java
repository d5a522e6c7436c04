/*
 * Callbacks a chat row fires when one of its parts is tapped, one per message kind, with the
 * message (and where needed a view or extra data) as argument. Only textClick and referenceClickV0
 * must be implemented; every other method has an empty default body, so a screen that does not
 * override one just ignores that tap.
 */
package com.selnotro.atwork.modules.chat.inter;

import android.widget.ImageView;

import com.selnotro.atwork.infrastructure.model.chat.MeetingNoticeChatMessage;
import com.selnotro.atwork.infrastructure.model.chat.VoipChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.calendar.SchedulesInviteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageContentInfo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RedEnvelopeChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.DiscussionNoteMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.discussion.Todo;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;

/**
 * The chat screen's handling of a tap on a row: its text (the tag tells the row's taps apart, a double
 * tap), a reply, and each other kind of row. A screen handles the taps it serves; the others do nothing.
 */
public interface ChatItemClickListener {

    /**
     * Abstract, so each implementer decides what a tap on text does; viewTag is passed through as
     * the row gave it.
     */
    void textClick(TextChatMessage textChatMessage, String viewTag);

    /** A tap on a reply: shows the quoted message. */
    void referenceClickV0(ReferenceMessage referenceMessage);

    /**
     * Gets the identifier, domain and participant type of the avatar's owner; the default does
     * nothing.
     */
    default void avatarLongClick(String identifier, String domainId, ParticipantType participantType) {}

    /**
     * Like avatarLongClick, plus the message the avatar belongs to.
     */
    default void avatarClick(String identifier, String domainId, ParticipantType participantType, ChatPostMessage chatPostMessage) {}

    /** A tap on the row's select mark (select mode). */
    default void selectClick(ChatPostMessage message, ImageView imageView, boolean isRefreshView) {}

    /**
     * Takes the base message type, not an image-specific one.
     */
    default void imageClick(ChatPostMessage imageChatMessage) {}

    default void fileClick(FileTransferChatMessage fileTransferChatMessage) {}

    default void microVideoClick(MicroVideoChatMessage microVideoChatMessage) {}

    default void voipClick(VoipChatMessage voipChatMessage) {}

    default void locationClick(ShareChatMessage shareChatMessage) {}

    default void businessClick(ShareChatMessage shareChatMessage) {}

    default void stickerClick(ChatPostMessage stickerMessage) {}

    default void bingClick(BingPostMessage bingPostMessage) {}

    /**
     * Gets only a task id and whether its detail may open, not a message.
     */
    default void taskClick(String taskId, boolean canOpenDetail) {}

    default void scheduleInviteClick(SchedulesInviteMessage schedulesInviteMessage) {}

    default void translateContent(ChatPostMessage chatPostMessage) {}

    default void multipartClick(MultipartChatMessage multipartChatMessage) {}

    default void discussionTodoAnalyseClick(ChatPostMessage postMessage) {}

    default void discussionTodoClick(ChatPostMessage discussionTodo) {}

    default void discussionNoteClick(DiscussionNoteMessage discussionNote) {}

    default void todoClick(Todo todo) {}

    default void aiFileSummaryClick(FileTransferChatMessage postMessage) {}

    /**
     * Takes any message, unlike referenceClickV0, which takes a ReferenceMessage.
     */
    default void referenceClick(ChatPostMessage postMessage) {}

    default void redPacketClick(RedEnvelopeChatMessage redEnvelopeChatMessage) {}

    default void meetingClick(MeetingNoticeChatMessage meetingNoticeChatMessage) {}

    /**
     * Gets the message and the one image content item tapped within it.
     */
    default void annoImageClick(AnnoImageChatMessage postMessage, ImageContentInfo contentInfo) {}

    default void tfaClick(ChatPostMessage postMessage) {}

    default void reEditUndoClick(ChatPostMessage chatPostMessage) {}

    /**
     * Takes no message; empty by default like the rest.
     */
    default void hideAll() {}

    default void burnClick(ChatPostMessage chatPostMessage) {}

    default void readUnreadClick(ChatPostMessage message) {}
}
