package com.selnotro.atwork.modules.chat.inter;

import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/** A tap on one of a message's reactions (who reacted with that emoticon). */
public interface ChatReactionMessageFlowItemClickListener {

    void showReactionMessageItemClicked(ChatPostMessage message, ReactionMessageClient client, String emoticonValue);
}
