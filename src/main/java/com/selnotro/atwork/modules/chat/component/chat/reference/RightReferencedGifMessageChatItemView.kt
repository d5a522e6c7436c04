package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A sent reply quoting a GIF: the picture's reply row (RightReferencedImageMessageChatItemView). */
class RightReferencedGifMessageChatItemView(context: Activity, session: Session?) : RightReferencedImageMessageChatItemView(context, session)
