package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage;

/** The chat screen's handling of a tap on a row's text; the tag tells the row's taps apart (a double tap). */
public interface ChatItemClickListener {

    void textClick(TextChatMessage textChatMessage, String viewTag);
}
