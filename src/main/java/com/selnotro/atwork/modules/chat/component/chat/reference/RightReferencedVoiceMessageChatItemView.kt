package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A sent reply quoting a voice: the quoted sender and "[语音]", as a text reply's row shows its quote (RightReferencedRichTextMessageChatItemView). */
class RightReferencedVoiceMessageChatItemView(context: Activity, session: Session?) : RightReferencedRichTextMessageChatItemView(context)
