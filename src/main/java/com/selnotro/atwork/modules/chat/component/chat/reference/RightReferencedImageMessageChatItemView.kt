/*
 * Shows a reply the user sent that quotes a picture, built on RightReferencedQuoteChatItemView
 * with the image-message layout; refreshing goes to an ImageChatViewRefreshUIPresenter, which gets
 * this view as its IImageChatView.
 */
package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.definition.IImageChatView
import com.selnotro.atwork.modules.chat.component.chat.presenter.ImageChatViewRefreshUIPresenter

/** A sent reply quoting a picture: the quoted sender and the picture (as LeftReferencedImageMessageChatItemView). */
open class RightReferencedImageMessageChatItemView(context: Activity, session: Session?) :
    RightReferencedQuoteChatItemView(context, session, R.layout.chat_right_referenced_image_message), IImageChatView {

    init {
        // Runs after the superclass constructor, which was handed the layout id.
        mChatViewRefreshUIPresenter = ImageChatViewRefreshUIPresenter(this)
    }

    /**
     * The sticker reply row inflates this same layout and looks up the same iv_content id.
     */
    override fun contentView(): ImageView = findViewById(R.id.iv_content)
}
