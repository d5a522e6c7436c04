package com.selnotro.atwork.modules.channel.service

import android.content.Context
import android.net.Uri
import com.selnotro.atwork.api.sdk.chatroom.ChannelNetService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelConversationResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelDetailResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMemberResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMuteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelTransferRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Channels of the domain. */
object ChannelManager {

    /** Whether users may create channels: the domain turns it on (env CHANNEL_CREATE_ENABLED "1"). */
    @JvmStatic
    fun hasNewChannelPermission(): Boolean = "1" == env("CHANNEL_CREATE_ENABLED")

    /** Public channels may be made unless the domain turns them off (env CHANNEL_CREATE_PUBLIC_ENABLED "0"). */
    @JvmStatic
    fun hasNewPublicChannelPermission(): Boolean = hasNewChannelPermission() && "0" != env("CHANNEL_CREATE_PUBLIC_ENABLED")

    /** Private channels may be made unless the domain turns them off (env CHANNEL_CREATE_PRIVATE_ENABLED "0"). */
    @JvmStatic
    fun hasNewPrivateChannelPermission(): Boolean = hasNewChannelPermission() && "0" != env("CHANNEL_CREATE_PRIVATE_ENABLED")

    /** Whether a new channel's scope takes departments (env CHANNEL_SCOPE_ENABLED "1"). */
    @JvmStatic
    fun hasNewChannelScopes(): Boolean = "1" == env("CHANNEL_SCOPE_ENABLED")

    /** Makes the channel on the server; a refusal is thrown. */
    suspend fun queryRemoteCreateChannelSuspend(context: Context, request: CreateChannelRequest): Channel = withContext(Dispatchers.IO) {
        val httpResult = ChannelNetService.createChannel(context, request)
        if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
        (httpResult.resultResponse as ChannelNetService.ChannelResponse).channel!!
    }

    /** A page (20 from skip) of the channel's members whose name holds kw; the block gets it on the main thread, a failure is told. */
    @JvmStatic
    fun queryRemoteChannelMembers(context: Context, channelId: String, kw: String, skip: Int, block: (ChannelListMemberResult) -> Unit) {
        flow {
            emit(call<ChannelListMemberResult> { ChannelNetService.get(context, "$channelId/members", "&kw=${Uri.encode(kw)}&skip=$skip&limit=20") } ?: ChannelListMemberResult())
        }.onEach { block(it) }.catch { ErrorHandleUtil.handleError(it) }.launchIn(context.getCoroutineScope())
    }

    /** A channel the user is in, with its members; 225003 when it was dismissed. */
    suspend fun queryRemoteJoinedChannelDetailSuspend(context: Context, channelId: String): ChannelDetailResult? =
        call<Channel> { ChannelNetService.get(context, "$channelId/joined") }?.let { ChannelDetailResult(it, it.members) }

    /** A channel as anyone who may find it sees it. */
    suspend fun queryRemoteChannelDetailSuspend(context: Context, channelId: String): Channel? =
        call { ChannelNetService.get(context, channelId) }

    /** Once the server took the change, the kept chat of the channel bears its name. */
    suspend fun queryRemoteModifyChannelSuspend(context: Context, channelId: String, request: ChannelModifyRequest): Channel? =
        call<Channel> { ChannelNetService.post(context, channelId, request) }.also {
            val session = ChatSessionDataWrap.getInstance().getSession(channelId, null)
            if (session != null && !request.name.isNullOrEmpty()) ChatSessionDataWrap.getInstance().updateSession(session.apply { name = request.name })
        }

    suspend fun queryRemoteDismissChannelSuspend(context: Context, channelId: String) =
        call<Any> { ChannelNetService.post(context, "$channelId/dismiss", null) }

    suspend fun queryRemoteLeaveChannelSuspend(context: Context, channelId: String) =
        call<Any> { ChannelNetService.post(context, "$channelId/leave", null) }

    suspend fun queryChannelSettingSync(context: Context, channelId: String, request: ChannelSettingRequest) =
        call<Any> { ChannelNetService.post(context, "$channelId/settings", request) }

    suspend fun queryRemoteKickChannelMemberSuspend(context: Context, channelId: String, request: ChannelMembersRequest) =
        call<Any> { ChannelNetService.post(context, "$channelId/members/kick", request) }

    suspend fun queryRemoteInviteChannelMemberSuspend(context: Context, channelId: String, request: ChannelInviteRequest) =
        call<Any> { ChannelNetService.post(context, "$channelId/members/invite", request) }

    /** The owner and admins mute everyone else until muteUntil (-1 lifts it). */
    suspend fun queryRemoteMuteChannelSuspend(context: Context, channelId: String, muteUntil: Long) =
        call<Any> { ChannelNetService.post(context, "$channelId/mute", ChannelMuteRequest(muteUntil)) }

    /** The owner makes the members admins (grant) or plain members again. */
    suspend fun queryRemoteModifyAdminsSuspend(context: Context, channelId: String, request: ChannelMembersRequest, grant: Boolean) =
        call<Any> { ChannelNetService.post(context, "$channelId/admins/" + if (grant) "grant" else "ungrant", request) }

    /** The owner hands the channel to another member. */
    suspend fun queryRemoteTransferChannelSuspend(context: Context, channelId: String, request: ChannelTransferRequest) =
        call<Any> { ChannelNetService.post(context, "$channelId/transfer", request) }

    /** The user joins the channel (a public one, or through a share link). */
    suspend fun queryRemoteJoinChannelSuspend(context: Context, channelId: String, request: ChannelJoinRequest): Boolean =
        call<Any> { ChannelNetService.post(context, "$channelId/join", request) }.let { true }

    /** Tells the server the user keeps up with the channel (e.g. after being invited). */
    suspend fun queryRemoteTraceChannelSuspend(context: Context, channelId: String) =
        call<Any> { ChannelNetService.post(context, "$channelId/trace", null) }

    suspend fun queryChannelScopeSync(context: Context, channelId: String): ChannelScopeResult =
        call { ChannelNetService.get(context, "$channelId/scopes") } ?: ChannelScopeResult()

    suspend fun queryModifyChannelScopeSync(context: Context, channelId: String, request: ChannelScopeModifyRequest) =
        call<Any> { ChannelNetService.post(context, "$channelId/scopes", request) }

    /** The channel's share links, oldest first. */
    suspend fun queryChannelShareLinksSync(context: Context, channelId: String): MutableList<ChannelShareLinkResult> =
        call<Array<ChannelShareLinkResult>> { ChannelNetService.get(context, "$channelId/share-links") }.orEmpty().toMutableList()

    /** A new share link of the channel, under the name given. */
    suspend fun queryCreateChannelShareLinkSync(context: Context, channelId: String, name: String): ChannelShareLinkResult =
        call<ChannelShareLinkResult> { ChannelNetService.post(context, "$channelId/share-links", mapOf("name" to name)) }!!

    suspend fun queryChannelShareDetailSync(context: Context, linkId: String): ChannelShareDetailResult =
        call { ChannelNetService.get(context, "share-links/$linkId") } ?: ChannelShareDetailResult()

    /** Asks the server for the channels the user is given (e.g. the organisation's defaults). */
    suspend fun queryRemoteAllocateChannelSuspend(context: Context) =
        call<Any> { ChannelNetService.post(context, "allocate", null) }

    /** The channel's messages delivered before endTime (the answer, read by ChatService.produceMessagesResult). */
    suspend fun queryRemoteChannelOfflineMessages(context: Context, channelId: String, endTime: Long): HttpResult = withContext(Dispatchers.IO) {
        ChannelNetService.get(context, "$channelId/messages", "&end=$endTime")
    }

    /** The channels the user is in, each with its latest message. */
    suspend fun queryRemoteChannelMessages(context: Context): MutableList<ChannelConversationResult> = withContext(Dispatchers.IO) {
        val httpResult = ChannelNetService.get(context, "conversations")
        if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
        val rows = (httpResult.resultResponse as ChannelNetService.ChannelJsonResponse).result as? JsonArray ?: JsonArray()
        rows.map { row ->
            Gson().fromJson(row, ChannelConversationResult::class.java).also {
                it.lastMessage = ChatService.parseMessage(row.asJsonObject.getAsJsonObject("last_message"))
            }
        }.toMutableList()
    }

    suspend fun queryChannelAllList(context: Context, request: ChannelIdsRequest): MutableList<Channel> =
        call<Array<Channel>> { ChannelNetService.post(context, "list", request) }.orEmpty().toMutableList()

    /** Channels whose name holds kw (joined: those the user is in), a page from skip. */
    suspend fun queryRemoteAllChannelListSuspend(context: Context, kw: String, joined: Boolean, needJoinedParams: Boolean, skip: Int, limit: Int): MutableList<Channel> =
        call<Array<Channel>> {
            ChannelNetService.get(context, "search", "&kw=${Uri.encode(kw)}&skip=$skip&limit=$limit" + if (needJoinedParams) "&joined=$joined" else "")
        }.orEmpty().toMutableList()

    /** The exchange's result read as T (null when it has none); a refusal is thrown. */
    private suspend inline fun <reified T> call(crossinline request: () -> HttpResult): T? = withContext(Dispatchers.IO) {
        val httpResult = request()
        if (!httpResult.isRequestSuccess) throw NetworkHttpResultErrorHandler.toException(httpResult)
        val result = (httpResult.resultResponse as ChannelNetService.ChannelJsonResponse).result
        if (result == null || result.isJsonNull) null else Gson().fromJson(result, T::class.java)
    }

    private fun env(key: String): String? = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(key)?.trim()
}
