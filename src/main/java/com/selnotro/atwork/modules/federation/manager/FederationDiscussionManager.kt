package com.selnotro.atwork.modules.federation.manager

import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationUser
import java.util.concurrent.ConcurrentHashMap

/** The federation discussions the user is in, as the federation servers last answered them (by federation and id). */
object FederationDiscussionManager {

    private val local = ConcurrentHashMap<String, FederationDiscussion>()

    private fun key(federationId: String?, discussionId: String?) = "$federationId/$discussionId"

    fun queryLocal(federationId: String?, discussionId: String?): FederationDiscussion? = local[key(federationId, discussionId)]

    /** The user of that federation as a kept discussion of it lists them; null when none does. */
    fun queryLocalMember(federationId: String?, userId: String?): FederationUser? =
        local.values.filter { it.federationId == federationId }.flatMap { it.members }.firstOrNull { it.federationUserId == userId }

    internal fun keep(discussion: FederationDiscussion) {
        local[key(discussion.federationId, discussion.discussionId)] = discussion
    }

    internal fun remove(federationId: String?, discussionId: String?) {
        local.remove(key(federationId, discussionId))
    }
}
