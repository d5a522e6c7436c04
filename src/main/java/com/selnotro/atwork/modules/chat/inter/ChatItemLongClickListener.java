package com.selnotro.atwork.modules.chat.inter;

import android.view.View;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage;

/**
 * The chat screen's menus for a row: a long press on a docs-centre card, on a rich text or on a
 * message of another origin (TFA, classified), a tap on a row's reactions' "more".
 */
public interface ChatItemLongClickListener {

    void docLongClick(DocChatMessage docChatMessage, View anchorView);

    void reactionMessageClick(ChatPostMessage message, View anchorView);

    void richTextLongClick(RichTextChatMessage richTextChatMessage, View anchorView);

    void otherTypeMessageLongClick(ChatPostMessage message, View anchorView);

    void referenceLongClick(ReferenceMessage referenceMessage, View anchorView);

    void meetingTemplateLongClick(MeetingTemplateMessage meetingTemplateMessage, View anchorView);
}
