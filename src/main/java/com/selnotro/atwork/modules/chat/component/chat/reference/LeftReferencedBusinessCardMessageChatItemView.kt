package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.modules.chat.component.chat.LeftMessageChatItemView

/** The chat row of a received message of this type, drawn as its text (LeftMessageChatItemView). */
class LeftReferencedBusinessCardMessageChatItemView(context: Activity, session: Session?) : LeftMessageChatItemView(context)
