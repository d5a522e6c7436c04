package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.RightMessageChatItemView

/** The chat row of a sent message of this type, drawn as its text (RightMessageChatItemView). */
class RightReferencedGifMessageChatItemView(context: Activity, session: Session?) : RightMessageChatItemView(context)
