package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;

/** The chat screen's handling of a tap on a row's text; the tag tells the row's taps apart (a double tap). */
public interface ChatItemClickListener {

    void textClick(TextChatMessage textChatMessage, String viewTag);

    /** A tap on a reply: shows the quoted message. */
    void referenceClickV0(ReferenceMessage referenceMessage);
}
