/*
 * Helpers behind the channel screens. Most functions wrap one ChannelManager call in a cold flow
 * and launch it in the scope from context.getCoroutineScope(). On success, onEach hands the result
 * to the caller's block, and failures go to ErrorHandleUtil. Role and mute checks compare a
 * Channel's member list with the logged-in user id from LoginUserInfo. getOrganizations fills the
 * shared orgCodeNameHashMap, which buildModifyChannelScopeRequest reads for owner names, so it
 * must have run first for those names to be set. The transfer functions build a message and open
 * TransferMessageActivity in SEND mode to forward it.
 */
@file:JvmName("ChannelFuncHelper")

package com.selnotro.atwork.modules.channel.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.qrcode.util.QrCodeUtils
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.ChannelModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelConversationResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIdsRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelJoinRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelNodes
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestScopes
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeModifyRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelScopeResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelSettingRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareDetailResult
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelShareLinkResult
import com.selnotro.atwork.api.sdk.chatroom.model.ScopeNode
import com.selnotro.atwork.api.sdk.net.HttpResultException
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.Attributes
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChannelShareItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Nothing reports the outcome to the caller. The emitted Unit only marks that the trace call
 * returned, onEach does nothing with it, and any failure goes to ErrorHandleUtil.handleError.
 */
fun traceChannel(context: Context, channelId: String) {
    flow {
        ChannelManager.queryRemoteTraceChannelSuspend(context, channelId)
        emit(Unit)
    }.onEach {
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.launchIn(context.getCoroutineScope())
}

fun scheduleChannelTrace(context: Context, identifier: String) {
    // Runs the first trace immediately, then every 5 minutes. Each call starts its own repeating
    // job in the context's scope, so calling it twice for one identifier runs two repeating traces.
    context.getCoroutineScope().launch {
        while (true) {
            // traceChannel launches its own flow and returns at once, so the 5-minute delay counts
            // from that launch, not from the end of the previous trace. The loop ends only when
            // the scope is cancelled.
            traceChannel(context, identifier)
            delay(TimeUnit.MINUTES.toMillis(5))
        }
    }
}

/**
 * The block receives the Boolean the server call returns. It is not invoked when the call throws,
 * so a failed join reaches the caller only through the error handler.
 */
fun joinChannel(context: Context, channelId: String, request: ChannelJoinRequest, block: (Boolean) -> Unit) {
    flow {
        val result = ChannelManager.queryRemoteJoinChannelSuspend(context, channelId, request)
        emit(result)
    }.onEach {
        block.invoke(it)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 查询已经加入的公共号
 */
fun getJoinedChannelDetail(context: Context, channelId: String, block: (shouldFinish: Boolean, channel: Channel?, members: MutableList<ChannelListMember>?) -> Unit) {
    flow {

        val result = ChannelManager.queryRemoteJoinedChannelDetailSuspend(context, channelId)
        emit(result)
    }.onEach {

        // A null result passes a null channel and null members, with shouldFinish false.
        block.invoke(false, it?.channel, it?.members)
    }.catch {
        // The dismissed-channel code also calls the block with shouldFinish true and null data, so
        // the caller can tell it from a normal result. Every other failure goes to handleError
        // without calling the block.
        if (it is HttpResultException) {
            when (it.errorCode) {
                225003 -> {
                    //已经解散了，发广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CHANNEL_HAD_DISMISS"))
                    block.invoke(true, null, null)
                }
                else -> ErrorHandleUtil.handleError(it)
            }

        } else ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())

}


/**
 * 查询未加入的公共号
 */
fun getNoJoinedChannelDetail(context: Context, channelId: String, block: (shouldFinish: Boolean, channel: Channel?, members: MutableList<ChannelListMember>?) -> Unit) {
    flow {
        val result = ChannelManager.queryRemoteChannelDetailSuspend(context, channelId)
        emit(result)
    }.onEach {

        // Members are passed as a new empty list, not null, since this path fetches only the
        // Channel.
        block.invoke(false, it, ArrayList())
    }.catch {
        // Same error mapping as getJoinedChannelDetail, so both branches of getChannelDetailIfJoin
        // react alike to a dismissed channel.
        if (it is HttpResultException) {
            when (it.errorCode) {
                225003 -> {
                    //已经解散了，发广播
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_CHANNEL_HAD_DISMISS"))
                    block.invoke(true, null, null)
                }
                else -> ErrorHandleUtil.handleError(it)
            }

        } else ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 根据是否加入 channel 调用不同的接口
 */
fun getChannelDetailIfJoin(context: Context, channelId: String, hadJoinChannel: Boolean, block: (shouldFinish: Boolean, channel: Channel?, members: MutableList<ChannelListMember>?) -> Unit) {
    // With hadJoinChannel true, the joined-detail call is used, which also returns members.
    // Otherwise the plain detail call is used, which yields an empty member list.
    if (hadJoinChannel) {
        getJoinedChannelDetail(context, channelId, block)
    } else {
        getNoJoinedChannelDetail(context, channelId, block)
    }
}

/**
 * 修改channel 信息
 */
fun modifyChannelInfo(context: Context, channelId: String, request: ChannelModifyRequest, block: (Boolean) -> Unit) {
    flow {
        ChannelManager.queryRemoteModifyChannelSuspend(context, channelId, request)
        emit(Unit)
    }.onEach {
        // Only true is ever passed. On failure the block is not called and the error handler
        // reacts instead. The same holds for dismiss, exit, setting, member removal, scope change
        // and invite below.
        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/** Runs a change of the channel on the server; the block hears it was made, a failure is told. */
fun changeChannel(context: Context, change: suspend () -> Unit, block: () -> Unit) {
    // change runs inside the flow in the launched coroutine, so it may call other suspend
    // functions. Whatever it computes is discarded.
    flow {
        change()
        emit(Unit)
    }.onEach {
        block.invoke()
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.launchIn(context.getCoroutineScope())
}

/**
 * 解散channel
 */
fun dismissChannel(context: Context, channelId: String, block: (Boolean) -> Unit) {
    flow {
        ChannelManager.queryRemoteDismissChannelSuspend(context, channelId)
        emit(Unit)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 退出channel
 */
fun exitChannel(context: Context, channelId: String, block: (Boolean) -> Unit) {
    // Only the server call is made; no local session or member data is touched here.
    flow {
        ChannelManager.queryRemoteLeaveChannelSuspend(context, channelId)
        emit(Unit)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 设置channel 私聊开关
 */
fun modifyChannelPrivateChatSetting(context: Context, channelId: String, request: ChannelSettingRequest, block: (Boolean) -> Unit) {
    flow {
        ChannelManager.queryChannelSettingSync(context, channelId, request)
        emit(Unit)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 分配公共号
 */
fun allocateChannel(context: Context) {
    // There is no block and the catch is empty, so the caller learns nothing of the result and an
    // error is neither shown nor rethrown.
    flow {
        ChannelManager.queryRemoteAllocateChannelSuspend(context)
        emit(Unit)
    }.onEach {
    }.catch {
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())

}

/**
 * 移除公共号成员
 */
fun removeChannelMember(context: Context, channelId: String, memberIds: MutableList<String>, block: (Boolean) -> Unit) {
    // The ids are wrapped as given. An empty list is still sent, since there is no check here.
    val request = ChannelMembersRequest(memberIds)
    flow {
        ChannelManager.queryRemoteKickChannelMemberSuspend(context, channelId, request)
        emit(Unit)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

fun getChannelScope(context: Context, channelId: String, block: (ChannelScopeResult) -> Unit) {
    flow {
        // The block receives the server's scope result unchanged.
        val result = ChannelManager.queryChannelScopeSync(context, channelId)
        emit(result)
    }.onEach {

        block.invoke(it)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * buildModifyChannelScopeRequest returns a request of this type from a selection of organizations.
 */
fun modifyChannelScope(context: Context, channelId: String, request: ChannelScopeModifyRequest, block: (Boolean) -> Unit) {
    flow {
        ChannelManager.queryModifyChannelScopeSync(context, channelId, request)
        emit(Unit)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 邀请公共号成员
 */
fun inviteChannelMembers(context: Context, channelId: String, request: ChannelInviteRequest, block: (Boolean) -> Unit) {
    flow {
        ChannelManager.queryRemoteInviteChannelMemberSuspend(context, channelId, request)
        // Emits true rather than Unit, but onEach ignores the value and passes a fixed true.
        emit(true)
    }.onEach {

        block.invoke(true)
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 获取公共号 分享公共号链接的详情
 */
fun getChannelShareLinkDetail(context: Context, linkId: String, isCard: Boolean, block: (ChannelShareDetailResult) -> Unit) {
    flow {
        val result = ChannelManager.queryChannelShareDetailSync(context, linkId)
        emit(result)
    }.onEach {

        block.invoke(it)
    }.catch {
        // Only HttpResultException leads to a toast. Listed codes map to fixed strings, with the
        // dismissed case passed through ChannelUtil.getChannelStr, and any other code shows the
        // server's errorMsg. Other exceptions end the flow with no message.
        if (it is HttpResultException) {
            when (it.errorCode) {
                225003 -> AtworkToast.showToast(ChannelUtil.getChannelStr(context.getString(R.string.channel_share_card_dismiss)))
                225070 -> AtworkToast.showToast(context.getString(R.string.channel_share_card_deleted))
                225071 -> AtworkToast.showToast(context.getString(R.string.channel_card_invalid))
                else -> AtworkToast.showToast(it.errorMsg)
            }
        }
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * 拉取某个公共号的离线消息
 */
fun getChannelOfflineMessages(context: Context, channelId: String, endTime: Long, block: (postTypeMessages: List<PostTypeMessage>) -> Unit) {
    flow {
        val result = ChannelManager.queryRemoteChannelOfflineMessages(context, channelId, endTime)
        emit(result)
    }.onEach {
        // ChatService.produceMessagesResult turns the raw server result into messages. If success
        // is false, the block is not called at all.
        val messageResult = ChatService.produceMessagesResult(context, -1, null, it)
        if (messageResult.success) {
            // Records which session these messages were pulled for before handing them on.
            messageResult.sessionIdPullingMessages = channelId
            block.invoke(messageResult.postTypeMessages)
        }
    }.catch {
        ErrorHandleUtil.handleError(it)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

fun getChannelMessages(context: Context, block: (MutableList<ChannelConversationResult>) -> Unit) {
    flow {
        val result = ChannelManager.queryRemoteChannelMessages(context)
        emit(result)
    }.onEach {
        block.invoke(it)
    }.catch {
        // Errors go to handleBaseError with false, not handleError as in the other helpers.
        ErrorHandleUtil.handleBaseError(it, false)
    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

fun refreshChannelConversation(context: Context) {
    // For each conversation in the fetched list: store its avatar, possibly add an entry to the
    // local session's unread id set, and feed the last message into the session data.
    getChannelMessages(context) {
        it.forEach { conversationResult ->
            val channel = conversationResult.channel
            CommonShareInfo.setChannelAvatar(context, channel.channelId.id, channel.channelAvatar)

            // Finds the local session whose identifier equals the channel id. If none is found,
            // there is no unread update for this channel.
            val lastSession = ChatSessionDataWrap.getInstance().sessions.find {
                it.identifier == channel.channelId.id
            }
            val lastDeliveryTime = conversationResult.lastDeliveryTime
            // Worked case: lastTimestamp 10000 and lastDeliveryTime 12500 differ by 2500, which is
            // over 2000. So an id made of the channel id plus the current millis is added, and the
            // millis suffix makes each added id new. A gap of 2000 or less, or a null set, adds
            // nothing.
            if (lastSession != null && lastDeliveryTime - lastSession.lastTimestamp > 2000) {
                val lastIdSet = lastSession.unreadMessageIdSet
                lastIdSet?.add(channel.channelId.id + System.currentTimeMillis())
            }

            val lastMessage = conversationResult.lastMessage
            // Only ChatPostMessage instances are passed on; any other last-message type is
            // skipped.
            if (lastMessage is ChatPostMessage) {
                ChatSessionDataWrap.getInstance().asyncReceiveChatMessage(lastMessage)
            }
            // Here it is the whole conversation list from the outer lambda, so the ids of every
            // conversation are collected on each pass.
            val channelIdList = it.map {
                it.channel.channelId.id
            }

            val request = ChannelIdsRequest(channelIdList)
            flow {
                val result = ChannelManager.queryChannelAllList(context, request)
                emit(result)
            }.onEach {

            }.catch {

            }.launchIn(context.getCoroutineScope())
        }
    }
}

fun getChannels(context: Context, kw: String, joined: Boolean, needJoinedParams: Boolean, block: (MutableList<Channel>) -> Unit) {
    flow {
        // Requests one page starting at offset 0 with size 20. The catch is empty, so on failure
        // the block is simply not called.
        val result = ChannelManager.queryRemoteAllChannelListSuspend(context, kw, joined, needJoinedParams, 0, 20)
        emit(result)
    }.onEach {

        block.invoke(it)
    }.catch {

    }.onCompletion {

    }.launchIn(context.getCoroutineScope())
}

/**
 * A Session counts as a channel by its type; the overload below judges a message by its receiver
 * type mToType.
 */
fun isChannelTypeMessage(session: Session): Boolean {
    return session.type == SessionType.Channel
}

fun isChannelTypeMessage(chatPostMessage: ChatPostMessage): Boolean {
    return chatPostMessage.mToType == ParticipantType.Channel
}

/**
 * @return true 用户是公共号的owner或者是管理员
 */
fun isChannelOwnerOrAdmin(channel: Channel): Boolean {
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    // Role is matched ignoring case, so "Owner" or "ADMIN" count too.
    val ownerAdmins = channel.members.filter {
        it.role.equals("owner", true) || it.role.equals("admin", true)
    }
    return ownerAdmins.any {
        it.memberId.id == loginUserId
    }
}

fun isOwner(channel: Channel, userId: String): Boolean {
    return channel.members.any {
            // Here role must equal "owner" exactly, case included, and the user id is passed in
            // rather than read from the login.
            it.role == "owner" && it.memberId.id == userId
    }
}

fun isAdmin(channel: Channel, userId: String): Boolean {

    // Like isChannelAdmin, but for a given userId; the role match ignores case.
    val admins = channel.members.filter {
        it.role.equals("admin", true)
    }
    return admins.any {
        it.memberId.id == userId
    }
}

/**
 * @return true 用户是公共号的owner
 */
fun isChannelOwner(channel: Channel): Boolean {
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
    return channel.members.any {
            // Exact, case-sensitive match on "owner", as in isOwner, but against the logged-in
            // user.
            it.role == "owner" && it.memberId.id == loginUserId
    }
}

/**
 * @return true 用户是公共号的管理员
 */
fun isChannelAdmin(channel: Channel): Boolean {
    val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)

    val admins = channel.members.filter {
        it.role.equals("admin", true)
    }
    return admins.any {
        it.memberId.id == loginUserId
    }
}

/**
 * @return true 公共号被全端禁言
 */
fun isChannelMuted(channel: Channel): Boolean {

    // Owners and admins are never treated as muted. Others are muted when muteUntil is above 0 for
    // the whole channel, or when their own member entry has state "muted". Example: muteUntil 0
    // and self state "muted" gives true; a user missing from members gives false.
    if (isChannelOwner(channel) || isChannelAdmin(channel)) {
        return false
    } else {
        val loginUserId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        if (channel.muteUntil > 0) {
            return true
        }
        val self = channel.members.find {
            it.memberId.id == loginUserId
        }
        val isSelfMuted = self?.state == "muted"
        return isSelfMuted
    }
}

fun isValidChannelUser(state: String?): Boolean {
    // null counts as valid. Only "leaved" and "kicked" are rejected, with exact case, so any other
    // string such as "muted" is valid.
    if (state == null) return true
    return state != "leaved" && state != "kicked"
}

/**
 * Maps org code to org name. getOrganizations writes it and buildModifyChannelScopeRequest reads
 * it. Entries are added or overwritten here, never removed.
 */
val orgCodeNameHashMap = HashMap<String, String>()

fun getOrganizations() {
    // Only the first element of the callback's list is used, and only when it is a List; otherwise
    // the map stays as it was.
    OrganizationManager.getInstance().getLocalOrganizations(ctxApp) { organizations ->
        (organizations.getOrNull(0) as? List<Organization>)?.forEach {
            orgCodeNameHashMap[it.mOrgCode] = it.mName
        }
    }
}

fun isChannelShareLink(url: String?): Boolean {
    // null or empty gives false. Otherwise the url is lowercased with the default locale and must
    // contain "channel?id=", so "Channel?ID=" also matches.
    return url.isNullOrEmpty().not() && url?.lowercase(Locale.getDefault())?.contains("channel?id=") == true
}

fun channelShareUrlCopy(context: Context, content: String, toast: String?) {
    // The clipboard comes from the application context while the toast text uses the passed
    // context. A null or empty toast falls back to the copied string.
    val clipboardManager = ctxApp.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = ClipData.newPlainText("newPlainTextLabel", content)
    clipboardManager.setPrimaryClip(clipData)
    if (toast.isNullOrEmpty()) {
        AtworkToast.showToast(context.getString(R.string.copied))
    } else {
        AtworkToast.showToast(toast)
    }

}

/**
 * 转发文本消息
 */
fun transferContent(context: Context, content: String) {

    // The message is built as sent by this user and still sending. TransferMessageActivity, opened
    // in SEND mode, does the forwarding.
    val textMessage = TextChatMessage().apply {
        this.text = content
        this.mBodyType = BodyType.Text
        this.chatSendType = ChatSendType.SENDER
        this.chatStatus = ChatStatus.Sending
    }
    val action = TransferMessageControlAction().apply {
        sendMessageList = mutableListOf(textMessage)
        sendMode = TransferMessageMode.SEND
    }
    // The intent is built from ctxApp but started from the given context.
    context.startActivity(TransferMessageActivity.getIntent(ctxApp, action))
}

fun transferLinkCard(context: Context, result: ChannelShareLinkResult, memberSize: Int, channelName: String, channelAvatar: String?) {

    val channelShareItem = ChannelShareItem().apply {
        name = channelName
        // A null avatar becomes an empty string. memberSize is stored as text, so 12 becomes "12",
        // and linkId is the share id from result.
        avatar = channelAvatar ?: ""
        this.attributes = Attributes().also {
            it.linkId = result.shareId.id
            it.memberSize = memberSize.toString()
        }
    }
    var messagePost = ShareChatMessage.newSendShareMessage(ctxApp, channelShareItem, BodyType.Share, ShareChatMessage.ShareType.ChannelCard)
    // The display name comes from result.name, not from channelName used for the card item.
    messagePost.mDisplayName = result.name

    val action = TransferMessageControlAction().apply {
        sendMessageList = mutableListOf(messagePost)
        sendMode = TransferMessageMode.SEND
    }
    context.startActivity(TransferMessageActivity.getIntent(ctxApp, action))
}

/**
 * 转发二维码
 */
fun transferQrCode(context: Context, content: String, block: (Boolean) -> Unit) {
    // The QR code, sized at 200 dp converted to pixels by DensityUtil, is made on IO. A second
    // launch on Main in the same scope then saves and forwards it, so block is called from Main.
    context.getCoroutineScope().launch(Dispatchers.IO) {
        val qrCodeBitmap = QrCodeUtils.createQRCode(content, DensityUtil.dip2px(200F));
        context.getCoroutineScope().launch(Dispatchers.Main) {
            transferQrCodeBitmap(qrCodeBitmap, block, context)
        }
    }
}

/** Keeps the QR code as a picture in the user's files and forwards it as an image message; block(false) when it could not be kept. */
private fun transferQrCodeBitmap(bitmap: android.graphics.Bitmap, block: (Boolean) -> Unit, context: Context) {
    // The file name carries the current millis, so each call writes a new PNG in the image
    // directory.
    val file = java.io.File(com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils.getInstance().getImageDir(ctxApp), "channel_qrcode_${System.currentTimeMillis()}.png")
    // The result of mkdirs is ignored, and an existing directory is fine. compress returns whether
    // it wrote, and any exception becomes false through getOrDefault.
    val kept = runCatching {
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }.getOrDefault(false)
    if (!kept) {
        block.invoke(false)
        return
    }
    val imageMessage = com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage().apply {
        fullImgPath = file.absolutePath
        info.width = bitmap.width
        info.height = bitmap.height
        // Size is read after the write, so it is the PNG's byte length on disk.
        info.size = file.length()
        mBodyType = BodyType.Image
        chatSendType = ChatSendType.SENDER
        chatStatus = ChatStatus.Sending
    }
    val action = TransferMessageControlAction().apply {
        sendMessageList = mutableListOf(imageMessage)
        sendMode = TransferMessageMode.SEND
    }
    context.startActivity(TransferMessageActivity.getIntent(ctxApp, action))
    // true is reported right after the activity is started, not after the message is sent.
    block.invoke(true)
}




fun buildModifyChannelScopeRequest(selectedList: List<ShowListItem>): ChannelScopeModifyRequest {
    val request = ChannelScopeModifyRequest()
    val scopeCodeMap = HashMap<String, ChannelRequestScopes>()
    val scopes = arrayListOf<ChannelRequestScopes>()

    // Pass one groups the selected OrganizationResult items by orgCode into scopes, one
    // ChannelRequestScopes per code in first-seen order, each collecting its items' paths. Items
    // of other ShowListItem types are ignored.
    selectedList.filterIsInstance<OrganizationResult>().forEach { orgResult ->
        val codeScope = scopeCodeMap[orgResult.orgCode] ?: ChannelRequestScopes().let {
            scopeCodeMap[orgResult.orgCode] = it
            scopes.add(it)
            it
        }
        codeScope.code = orgResult.orgCode
        // One path is added per item; this code does no de-duplication.
        codeScope.paths.add(orgResult.path)
    }
    request.scopes = scopes

    val nodesMap = HashMap<String, ChannelNodes>()
    val nodes = arrayListOf<ChannelNodes>()
    // Pass two groups the same items into nodes by orgCode, each holding a ScopeNode of id, name
    // and path. Example: items (c1, p1), (c2, p2), (c1, p3) give scopes c1 [p1, p3] and c2 [p2],
    // with nodes grouped the same way. An empty selection gives empty scopes and nodes.
    selectedList.filterIsInstance<OrganizationResult>().forEach { orgResult ->
        val codeNode = nodesMap[orgResult.orgCode] ?: ChannelNodes().let {
            nodesMap[orgResult.orgCode] = it
            nodes.add(it)
            it
        }

        val scopeNode = ScopeNode(orgResult.id, orgResult.name, orgResult.path)
        codeNode.ownerCode = orgResult.orgCode
        // If getOrganizations has not stored this code, ownerName is null.
        codeNode.ownerName = orgCodeNameHashMap[orgResult.orgCode]
        codeNode.scopeNodes.add(scopeNode)
    }
    request.nodes = nodes
    return request
}
