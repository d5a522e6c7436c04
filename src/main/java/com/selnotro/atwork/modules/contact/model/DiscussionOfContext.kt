package com.selnotro.atwork.modules.contact.model

import android.content.Context
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap

/** The discussion this context names, as this device keeps its chat; null for another context or an unknown one. */
fun SourceContext.deriveDiscussion(context: Context): Session? {
    if (!isDiscussionContext()) return null
    return ChatSessionDataWrap.getInstance().getSession(sourceId ?: return null, sourceDomainId)
        ?.takeIf { SessionType.Discussion == it.type }
}
