package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity

/** The chat row of a received message of this type, drawn as its text; a tap opens the picture when it may be received (LeftMessageChatItemView). */
class LeftImageChatItemView(context: Activity, session: Session?) : LeftMessageChatItemView(context) {

    init {
        // a tap opens the chat's pictures full screen at this one, unless the picture may not be received
        getContentRootView().setOnClickListener {
            getMessage()?.takeUnless { FilePermissionManager.noPermissionImageReceive(it, true) }?.let { ImageSwitchInChatActivity.showChatImages(context, it, session) }
        }
    }
}
