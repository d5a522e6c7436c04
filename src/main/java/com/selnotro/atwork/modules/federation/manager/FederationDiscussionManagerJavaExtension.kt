@file:JvmName("FederationDiscussionManagerJavaExtension")

package com.selnotro.atwork.modules.federation.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.BaseNetWorkListener
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.federation.FederationDiscussion
import com.selnotro.atwork.infrastructure.model.federation.FederationMetaUser
import com.selnotro.atwork.infrastructure.model.federation.data.FederationDiscussionProfileData
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest

/* The federation discussion requests, as Java callers reach them (the manager first, then the listener). */

private fun metaUsers(contacts: List<ShowListItem>) = mapOf("members" to contacts.map { FederationMetaUser(it.domainId, it.id) })

private fun FederationDiscussionManager.answer(url: String, body: Any?, listener: BaseNetWorkListener<FederationDiscussion>) =
    FederationNet.request(url, body, FederationDiscussionResponse::class.java, listener) { response ->
        response.result!!.also { keep(it) }.let { listener.onSuccess(it) }
    }

/** The discussion with its members and owner. */
fun FederationDiscussionManager.queryFederationDiscussionCombo(context: Context, discussionId: String, federationId: String, listener: BaseNetWorkListener<FederationDiscussion>) =
    answer(FederationNet.url(context, "$federationId/discussions/$discussionId"), null, listener)

/** Makes a discussion of the user and the contacts (users of that federation); its chat session is entered, with its name. */
fun FederationDiscussionManager.federationDiscussionCreateFromContacts(context: Context, federationId: String, contacts: List<ShowListItem>, listener: BaseNetWorkListener<FederationDiscussion>) =
    FederationNet.request(FederationNet.url(context, "$federationId/discussions"), metaUsers(contacts), FederationDiscussionResponse::class.java, listener) { response ->
        val created = response.result!!.also { keep(it) }
        ChatSessionDataWrap.getInstance().entrySession(EntrySessionRequest.newRequest().setIdentifier(created.discussionId)
            .setChatType(SessionType.FederationDiscussion).setDomainId(federationId).setName(created.showName))
        listener.onSuccess(created)
    }

/** Adds the contacts to the discussion (those already in it stay as they are). */
fun FederationDiscussionManager.federationDiscussionInviteFromContact(context: Context, federationId: String, discussionId: String, contacts: List<ShowListItem>, listener: BaseNetWorkListener<FederationDiscussion>) =
    answer(FederationNet.url(context, "$federationId/discussions/$discussionId/members"), metaUsers(contacts), listener)

/** Takes the member out of the discussion (the owner's right). */
fun FederationDiscussionManager.federationDiscussionKickFromContact(context: Context, federationId: String, discussionId: String, member: ShowListItem, listener: BaseNetWorkListener<FederationDiscussion>) =
    answer(FederationNet.url(context, "$federationId/discussions/$discussionId/kick"), metaUsers(listOf(member)), listener)

/** Changes the discussion's name, intro or avatar (the owner's right). */
fun FederationDiscussionManager.federationDiscussionProfileModify(context: Context, federationId: String, discussionId: String, profile: FederationDiscussionProfileData, listener: BaseNetWorkListener<FederationDiscussion>) =
    answer(FederationNet.url(context, "$federationId/discussions/$discussionId/profile"), profile, listener)

/** The user leaves the discussion. */
fun FederationDiscussionManager.federationDiscussionQuit(context: Context, discussion: FederationDiscussion, listener: BaseCallBackNetWorkListener) =
    FederationNet.request(FederationNet.url(context, "${discussion.federationId}/discussions/${discussion.discussionId}/quit"), emptyMap<String, String>(), FederationDiscussionResponse::class.java, listener) {
        remove(discussion.federationId, discussion.discussionId)
        listener.onSuccess()
    }

/** Ends the discussion for all its members (the owner's right). */
fun FederationDiscussionManager.federationDiscussionDismiss(context: Context, federationId: String, discussionId: String, listener: BaseCallBackNetWorkListener) =
    FederationNet.request(FederationNet.url(context, "$federationId/discussions/$discussionId/dismiss"), emptyMap<String, String>(), FederationDiscussionResponse::class.java, listener) {
        remove(federationId, discussionId)
        listener.onSuccess()
    }

/** Forgets the discussion on this device (the user is no longer in it). */
fun FederationDiscussionManager.localFederationDiscussionRemove(federationId: String?, discussionId: String?) = remove(federationId, discussionId)
