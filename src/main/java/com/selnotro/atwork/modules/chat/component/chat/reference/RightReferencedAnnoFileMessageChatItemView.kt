package com.selnotro.atwork.modules.chat.component.chat.reference

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.Session

/** A reply (either side, as the factory gives it) quoting a file with a comment: the file's reply row (RightReferencedFileMessageChatItemView). */
class RightReferencedAnnoFileMessageChatItemView(context: Activity, session: Session?) : RightReferencedFileMessageChatItemView(context, session)
