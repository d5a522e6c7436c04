package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A received reply quoting a GIF: the picture's reply row (LeftReferencedImageMessageChatItemView). */
class LeftReferencedGifMessageChatItemView(context: Activity, session: Session?) : LeftReferencedImageMessageChatItemView(context, session)
