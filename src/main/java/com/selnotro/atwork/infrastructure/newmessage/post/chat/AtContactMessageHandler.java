/*
 * Decides whether an incoming message mentions the logged-in user: isAtMe accepts @all first and
 * otherwise falls back to containAtUser, which compares each mentioned user id with the login user
 * id.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import com.selnotro.atwork.infrastructure.newmessage.model.AtUser;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

import java.util.List;

/** Whether a message's @ mentions reach the logged-in user. A user's own message never does. */
public final class AtContactMessageHandler {

    private AtContactMessageHandler() {
    }

    public static boolean containAtUser(ChatPostMessage message, List<AtUser> atUsers) {
        // A null list means no mentions, and the user's own messages are ruled out before the
        // login id is looked up.
        if (atUsers == null || message.isMyMessage()) {
            return false;
        }
        String me = LoginUserInfo.getInstance().getLoginUserId(W6sKt.getCtxApp());
        for (AtUser atUser : atUsers) {
            // Null ids are skipped, and the first match returns at once.
            if (atUser.mUserId != null && atUser.mUserId.equals(me)) {
                return true;
            }
        }
        return false;
    }

    public static <T extends ChatPostMessage & IAtContactMessage> boolean isAtMe(T message) {
        if (message.isMyMessage()) {
            return false;
        }
        return message.isAll() || containAtUser(message, message.atUserList());
    }
}
