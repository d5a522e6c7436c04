package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Which chat to enter (and add to the session list when it is not there yet): its id, kind, domain and organisation. */
class EntrySessionRequest private constructor(
    val identifier: String,
    val type: SessionType,
    val domainId: String,
) {
    var orgId: String = ""
        private set

    fun setOrgId(orgId: String?): EntrySessionRequest = apply { this.orgId = orgId ?: "" }

    companion object {
        /** The chat with an app (a service account's). */
        @JvmStatic
        fun newRequest(type: SessionType, app: AppBundles): EntrySessionRequest =
            EntrySessionRequest(app.appId, type, app.mDomainId ?: "").setOrgId(app.mOrgId)

        /** The chat of a channel. */
        @JvmStatic
        fun newChannelChatRequest(type: SessionType, channelId: String, name: String): EntrySessionRequest =
            EntrySessionRequest(channelId, type, "")

        /** The chat of a discussion. */
        @JvmStatic
        fun newDiscussionRequest(discussionId: String, domainId: String?): EntrySessionRequest =
            EntrySessionRequest(discussionId, SessionType.Discussion, domainId ?: "")
    }
}
