/*
 * Declares what a row with reactions exposes. MessageReactionViewRefreshUIPresenter passes the
 * message and this row to the ReactionMessageView returned by vMessageReaction, which can then
 * call back through the row's two reaction methods.
 */
package com.selnotro.atwork.modules.chat.component.chat.definition

import android.view.View
import com.selnotro.atwork.infrastructure.newmessage.model.ReactionMessageClient
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.modules.chat.component.ReactionMessageView

/** A chat row that shows its message's reactions under its content. */
interface IReactionMessageView {

    /**
     * Nullable, so a row may have no root or sub view to give.
     */
    fun vItemRootView(): View?

    fun vItemSubView(): View?

    fun vMessageReaction(): ReactionMessageView

    fun onReactionMessageMoreClicked()

    fun showReactionMessageItemClicked(message: ChatPostMessage, client: ReactionMessageClient, emoticonValue: String)
}
