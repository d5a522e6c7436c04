package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A received reply quoting a person's card: the quoted sender and the person's name, as a text reply's row shows its quote (LeftReferencedRichTextMessageChatItemView). */
class LeftReferencedBusinessCardMessageChatItemView(context: Activity, session: Session?) : LeftReferencedRichTextMessageChatItemView(context)
