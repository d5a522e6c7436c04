package com.selnotro.atwork.modules.chat.model

import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** Which chat to enter (and add to the session list when it is not there yet): its id, kind, domain and organisation. */
class EntrySessionRequest private constructor(
    identifier: String,
    type: SessionType,
    domainId: String,
) {
    var identifier: String = identifier
        private set
    var type: SessionType = type
        private set
    var domainId: String = domainId
        private set
    var orgId: String = ""
        private set
    /** The chat's name and avatar as the caller shows them. */
    var name: String = ""
        private set
    var avatar: String = ""
        private set

    fun setOrgId(orgId: String?): EntrySessionRequest = apply { this.orgId = orgId ?: "" }

    fun setIdentifier(identifier: String?): EntrySessionRequest = apply { this.identifier = identifier ?: "" }

    fun setChatType(type: SessionType): EntrySessionRequest = apply { this.type = type }

    fun setDomainId(domainId: String?): EntrySessionRequest = apply { this.domainId = domainId ?: "" }

    fun setName(name: String?): EntrySessionRequest = apply { this.name = name ?: "" }

    fun setAvatar(avatar: String?): EntrySessionRequest = apply { this.avatar = avatar ?: "" }

    companion object {
        /** A request to fill in (a user chat until setChatType says otherwise). */
        @JvmStatic
        fun newRequest(): EntrySessionRequest = EntrySessionRequest("", SessionType.User, "")

        /** The chat with an app (a service account's). */
        @JvmStatic
        fun newRequest(type: SessionType, app: AppBundles): EntrySessionRequest =
            EntrySessionRequest(app.appId, type, app.mDomainId ?: "").setOrgId(app.mOrgId)

        /** The chat of a channel. */
        @JvmStatic
        fun newChannelChatRequest(type: SessionType, channelId: String, name: String): EntrySessionRequest =
            EntrySessionRequest(channelId, type, "").setName(name)

        /** The chat of a discussion. */
        @JvmStatic
        fun newDiscussionRequest(discussionId: String, domainId: String?): EntrySessionRequest =
            EntrySessionRequest(discussionId, SessionType.Discussion, domainId ?: "")
    }
}
