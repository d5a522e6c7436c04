package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

/** The chat row of a sent message of this type, drawn as its text; a tap opens the picture (RightMessageChatItemView). */
class RightImageChatItemView(context: Activity, session: Session?) : RightMessageChatItemView(context) {

    init {
        // a tap opens the chat's pictures full screen at this one
        contentRootView.setOnClickListener {
            getMessage()?.let { ImageSwitchInChatActivity.showChatImages(context, it, session) }
        }
    }
}
