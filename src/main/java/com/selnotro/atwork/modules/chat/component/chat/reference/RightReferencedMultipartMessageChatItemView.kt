/*
 * Shows a sent reply that quotes a merged-forward record, on RightReferencedQuoteChatItemView with
 * the multipart layout; a MultipartChatViewRefreshUIPresenter, holding this view as its
 * IMultipartChatView, reaches the title and content views below through it.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IMultipartChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.MultipartChatViewRefreshUIPresenter

/** A sent reply quoting a merged forward: the quoted sender and the record's title (as LeftReferencedMultipartMessageChatItemView). */
class RightReferencedMultipartMessageChatItemView(context: Activity, session: Session?) :
    RightReferencedQuoteChatItemView(context, session, R.layout.chat_right_referenced_multipart_message), IMultipartChatView {

    init {
        mChatViewRefreshUIPresenter = MultipartChatViewRefreshUIPresenter(this)
    }

    /**
     * Both ids have to be in chat_right_referenced_multipart_message; each call looks the view up
     * again instead of caching it.
     */
    override fun titleView(): TextView = findViewById(R.id.tv_multipart_title)
    override fun descView(): TextView = findViewById(R.id.tv_multipart_content)
}
