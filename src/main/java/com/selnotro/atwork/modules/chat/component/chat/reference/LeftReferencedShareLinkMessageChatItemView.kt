/*
 * Received reply row for a quoted shared link. The base class inflates the link layout, and
 * ShareLinkChatViewRefreshUIPresenter fills the quoted link's title through the getters below.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IShareLinkChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ShareLinkChatViewRefreshUIPresenter

/** A received reply quoting a shared link: the quoted sender and the link's title (as RightReferencedShareLinkMessageChatItemView). */
class LeftReferencedShareLinkMessageChatItemView(context: Activity, session: Session?) :
    LeftReferencedQuoteChatItemView(context, session, R.layout.chat_left_referenced_share_link_message), IShareLinkChatView {

    init {
        // The base init has already inflated the link layout, so the getters resolve when the
        // presenter binds.
        mChatViewRefreshUIPresenter = ShareLinkChatViewRefreshUIPresenter(this)
    }

    override fun titleView(): TextView = findViewById(R.id.chat_left_share_title)
    /**
     * Resolved by id on each call. The presenter sets only the title, so the summary and cover
     * views keep their layout contents.
     */
    override fun summaryView(): TextView = findViewById(R.id.link_summary)
    override fun coverView(): ImageView = findViewById(R.id.chat_left_share_cover)
}
