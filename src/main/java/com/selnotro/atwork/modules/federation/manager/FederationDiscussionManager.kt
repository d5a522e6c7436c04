package com.selnotro.atwork.modules.federation.manager

import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import java.util.concurrent.ConcurrentHashMap

/** The federation discussions the user is in, as the federation servers last answered them (by federation and id). */
object FederationDiscussionManager {

    private val local = ConcurrentHashMap<String, FederationDiscussion>()

    private fun key(federationId: String?, discussionId: String?) = "$federationId/$discussionId"

    fun queryLocal(federationId: String?, discussionId: String?): FederationDiscussion? = local[key(federationId, discussionId)]

    internal fun keep(discussion: FederationDiscussion) {
        local[key(discussion.federationId, discussion.discussionId)] = discussion
    }

    internal fun remove(federationId: String?, discussionId: String?) {
        local.remove(key(federationId, discussionId))
    }
}
