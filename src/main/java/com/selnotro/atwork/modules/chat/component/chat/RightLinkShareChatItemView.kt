package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** The chat row of a sent message of this type, drawn as its text (RightMessageChatItemView). */
class RightLinkShareChatItemView(context: Activity, session: Session?) : RightMessageChatItemView(context)
