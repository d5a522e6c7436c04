/*
 * Base for sent reply rows. Once the parent row has bound, it puts the quoted message's sender and
 * the reply text into two views that the subclass returns.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage;
import com.selnotro.atwork.modules.chat.component.chat.RightBasicUserChatItemView;

/**
 * A reply's row (sent): the reply's text, and the quoted message's sender above the quoted
 * content, which the row's presenter fills from the quoted message.
 */
public abstract class RightBasicReferenceUserChatItemView extends RightBasicUserChatItemView {

    public RightBasicReferenceUserChatItemView(Context context) {
        super(context);
    }

    /**
     * Package-private abstract getters. Returning null makes the bind skip that field.
     */
    abstract TextView getAuthorNameView();

    abstract TextView getReplyView();

    @Override
    public void refreshItemView(ChatPostMessage message) {
        // The parent's bind runs first, and these two fields are written after it.
        super.refreshItemView(message);
        // A message that is not a reply shows only the parent's binding.
        if (!(message instanceof ReferenceMessage)) {
            return;
        }
        ReferenceMessage referenceMessage = (ReferenceMessage) message;
        ChatPostMessage quoted = referenceMessage.referencingChatMessage;
        // Without a quoted message, the author view keeps its previous text.
        if (getAuthorNameView() != null && quoted != null) {
            // mMyName wins when it is not empty. Otherwise from is shown, so an empty mMyName with
            // from "u1" gives "u1".
            getAuthorNameView().setText(TextUtils.isEmpty(quoted.mMyName) ? quoted.from : quoted.mMyName);
        }
        if (getReplyView() != null) {
            getReplyView().setText(referenceMessage.reply);
        }
    }
}
