package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IStickerChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.StickerChatViewRefreshUIPresenter

/** A sent reply quoting a sticker: the quoted sender and the sticker (as LeftReferencedStickerMessageChatItemView; the picture's layout). */
class RightReferencedStickerMessageChatItemView(context: Activity, session: Session?) :
    RightReferencedQuoteChatItemView(context, session, R.layout.chat_right_referenced_image_message), IStickerChatView {

    init {
        mChatViewRefreshUIPresenter = StickerChatViewRefreshUIPresenter(this)
    }

    override fun contentView(): ImageView = findViewById(R.id.iv_content)
}
