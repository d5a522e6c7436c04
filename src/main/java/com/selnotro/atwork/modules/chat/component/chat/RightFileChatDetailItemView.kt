/*
 * Shows a sent file in the shared sent-message row using a file-transfer layout, which must still
 * carry every id the base row looks up. Its presenter fills the file views on each bind, and a tap
 * passes the bound message to showFileStatus.
 */
package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IFileChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.FileChatViewRefreshUIPresenter

/** The chat row of a sent file: its type icon, name and size (FileChatViewRefreshUIPresenter); a tap opens its status sheet. */
class RightFileChatDetailItemView(context: Activity, session: Session?) : RightMessageChatItemView(context, R.layout.chat_right_file_transfer_message), IFileChatView {

    /**
     * The base constructor has already inflated the layout, so the lookups here find their views.
     */
    init {
        mChatViewRefreshUIPresenter = FileChatViewRefreshUIPresenter(this)
        findViewById<View>(R.id.ll_chat_right_content).setOnClickListener { showFileStatus(context, session, getMessage()) }
    }

    override fun sizeView(): TextView = findViewById(R.id.tv_size)
    override fun titleView(): TextView = findViewById(R.id.chat_right_message_content)
    override fun coverView(): ImageView = findViewById(R.id.iv_cover)
}
