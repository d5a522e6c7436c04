package com.selnotro.atwork.modules.chat.inter;

/** A chat row that hands taps on its reactions to the chat screen. */
public interface HasReactionStickerClickListener {

    void setFlowItemClicked(ChatReactionMessageFlowItemClickListener listener);
}
