package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;

import java.util.List;

/** A message that can mention users (@) or everyone in the chat. */
public interface IAtContactMessage {

    String getContent();

    boolean isAll();

    List<AtUser> atUserList();

    /** Whether the logged-in user is among the mentioned users. */
    boolean containAtMe(Context context);

    /** Whether the message mentions the logged-in user, by name or through @all. */
    boolean isAtMe(Context context);
}
