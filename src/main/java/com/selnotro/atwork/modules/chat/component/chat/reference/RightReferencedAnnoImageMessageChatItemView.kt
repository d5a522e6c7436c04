/*
 * Sent reply row for quoted pictures with a comment. It inflates its layout through
 * RightReferencedQuoteChatItemView and lets AnnoImageChatViewRefreshUIPresenter fill the comment
 * and a horizontal picture list.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IAnnoImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.AnnoImageChatViewRefreshUIPresenter

/** A sent reply quoting pictures with a comment: the quoted sender, the comment and the pictures (as LeftReferencedAnnoImageMessageChatItemView). */
class RightReferencedAnnoImageMessageChatItemView(context: Activity, session: Session?) :
    RightReferencedQuoteChatItemView(context, session, R.layout.chat_right_referenced_anno_image_message), IAnnoImageChatView {

    init {
        // Built after the base class has inflated the layout. The presenter's init attaches its
        // layout manager and adapter to rv_image_content straight away, so that view must already
        // be in the row.
        mChatViewRefreshUIPresenter = AnnoImageChatViewRefreshUIPresenter(context, this)
    }

    /**
     * The comment view also serves as the comment-and-status view.
     */
    override fun commentAndSomeStatusInfoView(): View = commentView()
    override fun commentView(): TextView = findViewById(R.id.tv_comment)
    override fun mediaContentView(): RecyclerView = findViewById(R.id.rv_image_content)
}
