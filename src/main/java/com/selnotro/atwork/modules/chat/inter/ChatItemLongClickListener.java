package com.selnotro.atwork.modules.chat.inter;

import android.view.View;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage;

/** The chat screen's menus for a row: a long press on a docs-centre card, a tap on a row's reactions' "more". */
public interface ChatItemLongClickListener {

    void docLongClick(DocChatMessage docChatMessage, View anchorView);

    void reactionMessageClick(ChatPostMessage message, View anchorView);
}
