package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

/** The chat row of a received message of this type, drawn as its text; a tap opens the picture (LeftMessageChatItemView). */
class LeftImageChatItemView(context: Activity, session: Session?) : LeftMessageChatItemView(context) {

    init {
        // a tap opens the chat's pictures full screen at this one
        getContentRootView().setOnClickListener {
            getMessage()?.let { ImageSwitchInChatActivity.showChatImages(context, it, session) }
        }
    }
}
