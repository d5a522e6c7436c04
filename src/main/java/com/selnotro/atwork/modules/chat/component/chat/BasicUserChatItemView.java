package com.selnotro.atwork.modules.chat.component.chat;

/** The chat rows of a user's message: what they share. */
public abstract class BasicUserChatItemView {

    /** Told the time left before an anonymous message that was read expires. */
    public interface AnonymityReadTimeListener {
    }
}
