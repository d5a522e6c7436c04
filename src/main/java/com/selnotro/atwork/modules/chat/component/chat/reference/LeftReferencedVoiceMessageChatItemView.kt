package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A received reply quoting a voice: the quoted sender and "[语音]", as a text reply's row shows its quote (LeftReferencedRichTextMessageChatItemView). */
class LeftReferencedVoiceMessageChatItemView(context: Activity, session: Session?) : LeftReferencedRichTextMessageChatItemView(context)
