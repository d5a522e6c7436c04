package com.selnotro.atwork.modules.chat.component.chat

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** The chat row of a received message of this type, drawn as its text (LeftMessageChatItemView). */
class MultiImageArticleItemView(context: Activity, session: Session?) : LeftMessageChatItemView(context)
