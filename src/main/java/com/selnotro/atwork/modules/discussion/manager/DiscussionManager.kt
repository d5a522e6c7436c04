package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap

/** The discussions this device keeps a chat of. */
class DiscussionManager private constructor() {

    /** The discussion of that id as kept on this device, null when it keeps none. */
    fun queryDiscussionSync(context: Context, discussionId: String?): Discussion? {
        val session = ChatSessionDataWrap.getInstance().getSession(discussionId ?: return null, null)
        return session?.takeIf { it.isDiscussionType }?.let { Discussion(it.identifier) }
    }

    /** The discussion of that id, told to the listener (a failure when this device keeps none). */
    fun queryDiscussion(context: Context?, discussionId: String?, listener: com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService.OnQueryDiscussionListener) {
        val discussion = context?.let { queryDiscussionSync(it, discussionId) }
        val session = discussionId?.let { ChatSessionDataWrap.getInstance().getSession(it, null) }
        if (discussion != null) listener.onSuccess(discussion.apply { mDomainId = session?.mDomainId.orEmpty() })
        else listener.networkFail(com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason(-1, "no discussion $discussionId"))
    }

    companion object {
        private val INSTANCE = DiscussionManager()

        @JvmStatic
        fun getInstance(): DiscussionManager = INSTANCE
    }
}
