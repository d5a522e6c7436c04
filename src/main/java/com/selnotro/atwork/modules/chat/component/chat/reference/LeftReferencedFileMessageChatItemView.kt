/*
 * Received reply row for a quoted file. It inflates the file layout through
 * LeftReferencedQuoteChatItemView and gives FileChatViewRefreshUIPresenter this row as its view.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter

/** A received reply quoting a file: the quoted sender, the file's icon and name (as RightReferencedFileMessageChatItemView). */
class LeftReferencedFileMessageChatItemView(context: Activity, session: Session?) :
    LeftReferencedQuoteChatItemView(context, session, R.layout.chat_left_referenced_file_message), IFileChatView {

    init {
        // Set in this init, which runs after the base class has inflated the layout, so the
        // presenter's getters find the views.
        mChatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
    }

    /**
     * This layout has no size view, so the presenter writes no size.
     */
    override fun sizeView(): TextView? = null
    override fun titleView(): TextView = findViewById(R.id.tv_name)
    override fun coverView(): ImageView = findViewById(R.id.iv_cover)
}
