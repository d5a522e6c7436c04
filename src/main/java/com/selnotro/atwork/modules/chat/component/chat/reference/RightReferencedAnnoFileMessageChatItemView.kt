package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A sent reply quoting a file with a comment: the file's reply row (RightReferencedFileMessageChatItemView). */
class RightReferencedAnnoFileMessageChatItemView(context: Activity, session: Session?) : RightReferencedFileMessageChatItemView(context, session)
