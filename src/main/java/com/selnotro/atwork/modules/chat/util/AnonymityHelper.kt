/*
 * Marks chat sessions and messages as anonymous by adding an "_anonymity" suffix to conversation
 * identifiers, and keeps that suffix in step with the Anonymity participant types on messages.
 * Anonymous messages expire. A remove-ack, sent after reading or when a voice or video clip is
 * sent, carries an expiry time. updateAnonymityMsgExpiredTime writes that time into the message
 * cache, the repository and the session, then broadcasts a destroy event for each message id. The
 * permission flag comes from domain settings and, when scopes are configured, from remote deny and
 * allow scope queries. Per-session clear times are stored in PersonalShareInfo as a map keyed by
 * session identifier.
 */
package com.selnotro.atwork.modules.chat.util

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.cache.MessageCache
import com.velbevan.db.service.repository.MessageRepository
import com.velbevan.ktx.coroutine.getCoroutineScope
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType.Anonymity
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.component.chat.BasicUserChatItemView
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.filePermission.remote.remoteQueryFilePermissionScopeSync
import com.selnotro.atwork.utils.ChatMessageHelper
import com.w6s.getCtxApp
import com.w6s.getUiHandler
import com.w6s.isOnMainThread
import com.w6s.runOnMainThread
import java.util.Vector
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 处理匿名聊天相关逻辑
 * */
object AnonymityHelper {

    /**
     * A key may map to a null timer, so a present key with a null value is not the same as an
     * absent key.
     */
    @JvmStatic
    val anonymityCountDownReadMap = hashMapOf<String, CountDownTimer?>()

    /**
     * Putting an existing key replaces the listener stored before it.
     */
    @JvmStatic
    val anonymityCountDownCountReadCallbackMap = hashMapOf<String, BasicUserChatItemView.AnonymityReadTimeListener>()

    /**
     * 是否有匿名聊天权限
     */
    @JvmStatic
    var hasAnonymityPermission = true

    /**
     * A null message counts as anonymous, so "u1" with a null message gives "u1_anonymity".
     * Otherwise the suffix is added when either side's type is Anonymity. The identifier is not
     * checked for an existing suffix.
     */
    @JvmStatic
    fun convertToSecretChatIdentifierIfNeed(identifier: String, message: ChatPostMessage?): String {
        message ?: return "${identifier}_anonymity"

        if (message.mFromType == Anonymity || message.mToType == Anonymity) {
            return "${identifier}_anonymity"
        }
        return identifier
    }

    /**
     * Cuts at the first underscore, not at the suffix, so "a_b_anonymity" becomes "a". Identifiers
     * without the suffix come back unchanged.
     */
    @JvmStatic
    fun getSessionIdWithoutIdentifier(identifier: String): String {
        return if (containsAnonymity(identifier)) {
            identifier.substring(0, identifier.indexOf("_"))
        } else {
            identifier
        }
    }

    /**
     * The two steps are independent: the conversationId is shortened to the part before its first
     * underscore even when the session itself is not anonymous.
     */
    @JvmStatic
    fun handleAckPostMessage(ackPostMessage: AckPostMessage, session: Session) {
        if (containsAnonymity(session.identifier)) {
            ackPostMessage.mFromType = Anonymity
            ackPostMessage.mToType = Anonymity
            ackPostMessage.conversationType = Anonymity
        }

        if (ackPostMessage.conversationId?.contains("_anonymity") == true) {
            ackPostMessage.conversationId = ackPostMessage.conversationId.substring(0, ackPostMessage.conversationId.indexOf("_"))
        }
    }

    /**
     * true drops anonymous sessions and false keeps only anonymous ones. Either way the result is
     * a new set and the input set is not modified.
     */
    @JvmStatic
    fun filterAnonymitySessions(filterAnonymitySession: Boolean, sessions: CopyOnWriteArraySet<Session>): CopyOnWriteArraySet<Session> {
        val list = CopyOnWriteArraySet<Session>()
        if (filterAnonymitySession) {
            val filterList = sessions.filter {
                !containsAnonymity(it.identifier)
            }
            list.addAll(filterList)

            // 过滤匿名会话
            return list
        }

        // 只保留匿名会话
        val filterList = sessions.filter {
            containsAnonymity(it.identifier)
        }

        list.addAll(filterList)
        return list
    }

    /**
     * A plain substring test, so the suffix matches anywhere in the string, not only at the end.
     */
    @JvmStatic
    fun containsAnonymity(content: String): Boolean {
        return content.contains("_anonymity")
    }

    /**
     * 更新匿名聊天消息过期时间
     */
    @JvmStatic
    fun updateAnonymityMsgExpiredTime(ackPostMessage: AckPostMessage) {
        // The conversation key is the other party's id plus the suffix. When the logged-in user
        // sent the ack, the peer is `to`; otherwise it is `from`. This key is used for the cache,
        // repository and session lookups below.
        val conversationId = if(LoginUserInfo.getInstance().getLoginUserId(getCtxApp()) == ackPostMessage.from) {
            "${ackPostMessage.to}_anonymity"
        } else {
            "${ackPostMessage.from}_anonymity"
        }

        // With no ids there is nothing to expire, so no background work is scheduled.
        if (ackPostMessage.ackIds.isEmpty()) {
            return
        }

        // The updates run on a pool thread, so this method returns before the cache, database and
        // broadcasts are done.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            ackPostMessage.ackIds.forEach { mid ->
                val ackTime = ackPostMessage.ackTime
                // The cached object is changed in place. The repository copy is loaded, changed
                // and persisted on its own.
                val cachedMessage = MessageCache.getInstance().queryMessage(conversationId, mid)
                cachedMessage?.let {
                    it.msgExpiredTime = ackTime
                }

                MessageRepository.getInstance().queryMessage(getCtxApp(), conversationId, mid)?.apply {
                    this.msgExpiredTime = ackTime

                    MessageRepository.getInstance().updateMessage(this)
                }

                // The session is looked up again for every id. Its whole unread set is cleared
                // each time, not just this id.
                val sessionSafely = ChatSessionDataWrap.getInstance().getSessionSafely(conversationId, null)
                if (sessionSafely != null) {
                    sessionSafely.unreadMessageIdSet?.clear()
                    ChatSessionDataWrap.getInstance().updateSession(sessionSafely)
                }

                // One broadcast per id, carrying that id and the shared expiry time.
                val intent = Intent("ANONYMITY_MESSAGE_DESTROY")
                intent.putExtra("DATA_MSG_ID", mid)
                intent.putExtra("ANONYMITY_MESSAGE_EXPIRED_TIME", ackTime)
                LocalBroadcastManager.getInstance(getCtxApp()).sendBroadcast(intent)
            }
        }

    }

    /**
     * Same test as the overload below that takes a postMessage argument.
     */
    @JvmStatic
    fun isAnonymityMessage(message: PostTypeMessage): Boolean {
        return message.mFromType == Anonymity || message.mToType == Anonymity
    }

    /**
     * 发送音视频消息时候需发送 RemoveAck 类型消息
     */
    @JvmStatic
    fun sendRemoveAckByVoiceOrVideoMsg(message: ChatPostMessage) {
        // Only anonymous messages sent from this side with no expiry yet. Once msgExpiredTime is
        // set, a second call returns here, so at most one remove-ack goes out per message.
        if (message.mFromType != Anonymity || message.msgExpiredTime != 0L) {
            return
        }

        // Voice or micro-video messages with duration above 30 get 60 000 ms; everything else gets
        // 30 000 ms. For example, duration 45 gives now + 60000.
        val deleteTime = if ((message is VoiceChatMessage && message.duration > 30) || (message is MicroVideoChatMessage && message.duration > 30)) {
            60 * 1000
        } else {
            30 * 1000
        }

        // 计算 mid 过期时间
        message.msgExpiredTime = System.currentTimeMillis() + deleteTime

        val currentOperator = LoginUserInfo.getInstance().getLoginUserBasic(getCtxApp())
        val midList = ArrayList<String>().apply {
            add(message.deliveryId)
        }

        // The ack lists only this message's delivery id. Its ackTime equals the expiry just stored
        // on the message.
        val sendAckMessage = AckPostMessage.createRemoveAckPostMessage(
            midList,
            currentOperator.userId,
            Anonymity,
            currentOperator.domainId,
            message.from,
            Anonymity,
            message.mFromDomain,
            1,
            message.from
        ).apply {
            ackTime = message.msgExpiredTime
        }
        ChatMessageHelper.sendMessage(sendAckMessage)
        // Applies the same expiry locally right after sending, using the peer chosen from the
        // ack's from/to.
        updateAnonymityMsgExpiredTime(sendAckMessage)
    }

    /**
     * 发送己读消息之后一定时间后发送 RemoveAck 类型消息
     */
    @JvmStatic
    fun handleSendRemoveAckAfterSendRead(identifier: String, to: String, toDomain: String, messageList: List<ChatPostMessage>) {
        // Non-anonymous sessions send no remove-ack at all.
        if (!containsAnonymity(identifier)) {
            return
        }

        val midList = mutableListOf<String>()
        for (msg in messageList) {
            // 仅匿名聊天在阅读后自动发送 RemoveAck, 且音视频依赖本身自带销毁动作
            val isAnonymity = msg.mFromType == Anonymity
            // Only the sender's type is tested; a message whose mToType alone is Anonymity is not
            // collected.
            if (isAnonymity && msg !is VoiceChatMessage && msg !is MicroVideoChatMessage) {
                midList.add(msg.deliveryId)
            }
        }

        if (midList.isNotEmpty()) {
            val operator = LoginUserInfo.getInstance().getLoginUserBasic(getCtxApp())
            val removeAckPostMessage = AckPostMessage.createRemoveAckPostMessage(
                    midList,
                    operator.userId, Anonymity,
                    operator.domainId,
                    to, Anonymity,
                    toDomain, 1, to)

            removeAckPostMessage.apply {
                // A single ack covers every collected id, with expiry fixed at 30 s after now
                // whatever the message type.
                ackTime = TimeUtil.getCurrentTimeInMillis() + 30000
            }

            ChatMessageHelper.sendMessage(removeAckPostMessage)

            updateAnonymityMsgExpiredTime(removeAckPostMessage)
        }
    }

    /**
     * 判断是否有匿名聊天权限
     */
    @JvmStatic
    fun checkAnonymityPermission(context: Context) {
        // A disabled domain setting wins over any scope configuration.
        if (!DomainSettingsManager.getInstance().isAnonymityChatEnabled()) {
            hasAnonymityPermission = false
            return
        }

        val scopeList = DomainSettingsManager.getInstance().getSecretChatScopes()

        if (scopeList.isEmpty()) {
            // 不配置时，全部人员都可以进行匿名聊天
            this.hasAnonymityPermission = true
            return
        }

        // The check is asynchronous. Until the flow emits or fails, hasAnonymityPermission keeps
        // its previous value, which starts as true. The flow runs in the context's coroutine
        // scope.
        checkPermissionFlow(context, scopeList)
                .onEach {
                    // The flag is only written on the main thread. A failed query sets it to
                    // false.
                    runOnMainThread {
                        hasAnonymityPermission = it
                    }
                }.catch {
                    runOnMainThread {
                        hasAnonymityPermission = false
                    }
                    if(isOnMainThread().not()) {
                        getUiHandler().postDelayed({ }, 0)
                    }
                }.launchIn(context.getCoroutineScope())
    }

    /**
     * A cold flow that emits a single result when collected.
     */
    private fun checkPermissionFlow(context: Context, scopeList: List<String>): Flow<Boolean> {
        return flow {
            val userId = LoginUserInfo.getInstance().getLoginUserId(context)
            val url = UrlConstantManager.getInstance().filePermissionScope

            emit(queryPermissionScope(scopeList, context, url, userId))
        }
    }

    @JvmStatic
    suspend fun queryPermissionScope(scopeList: List<String>, context: Context, url: String, userId: String): Boolean {
        // Every branch below assigns hasPermission, so this initial true is never the returned
        // value.
        var hasPermission = true
        withContext(Dispatchers.IO) {
            // Entries are sorted by substring, so an entry containing both words lands in both
            // lists.
            val denyList = scopeList.filter {
                it.contains("deny")
            }

            val allowList = scopeList.filter {
                it.contains("allow")
            }

            // Only the first deny entry and the first allow entry are queried. In a denied list
            // the user has no permission. Otherwise, with an allow list present the user needs to
            // be in it; with only a deny list, not being denied is enough.
            if (denyList.isNotEmpty()) {
                // 先判不在禁用名单内
                val hasDeny = remoteQueryFilePermissionScopeSync(context, url, denyList[0], userId)
                if (hasDeny) {
                    hasPermission = false
                } else {
                    if (allowList.isEmpty()) {
                        // 配置了，禁用名单，未配置允许名单，则不在禁用内即有权限
                        hasPermission = true
                    } else {
                        // 配置了，禁用+允许名单, 不在禁用内，还需判在允许名单才是有权限
                        val hasAllow = remoteQueryFilePermissionScopeSync(context, url, allowList[0], userId)
                        hasPermission = hasAllow
                    }
                }
            } else {
                // 只配置了允许名单，必须要在允许名单内才是有权限
                val hasAllow = remoteQueryFilePermissionScopeSync(context, url, allowList[0], userId)
                hasPermission = hasAllow
            }
        }
        return hasPermission
    }

    /**
     * 清除过期消息
     */
    @JvmStatic
    fun delNoVisibleInScreenAnonymityMessage(mMessageList: Vector<ChatPostMessage>, view: LinearLayout) {
        // The view is hidden before the scan, even when nothing has expired.
        view.visibility = View.GONE

        val removeList = mutableListOf<ChatPostMessage>()
        mMessageList.forEach {
            // An msgExpiredTime of 0 means no expiry. The clock is read again for each message.
            if (it.msgExpiredTime > 0 && TimeUtil.getCurrentTimeInMillis() > it.msgExpiredTime) {
                removeList.add(it)
            }
        }

        if (removeList.isEmpty()) return

        val intent = Intent("DELETE_MESSAGES")
        val removeMsgList = mutableListOf<ChatPostMessage>()
        removeMsgList.addAll(removeList)
        // The cast holds because mutableListOf creates an ArrayList on the JVM. Receivers get the
        // expired messages as a separate list, not the Vector.
        intent.putExtra("DATA_BATCH_MESSAGES", removeMsgList as ArrayList<ChatPostMessage>)
        LocalBroadcastManager.getInstance(getCtxApp()).sendBroadcast(intent)
    }

    /**
     * 判断是否匿名消息
     */
    @JvmStatic
    fun isAnonymityMessage(identifier: String? = null, postMessage: PostTypeMessage? = null): Boolean {
        // When an identifier is given it decides alone, and postMessage is ignored.
        if (identifier != null) {
            return containsAnonymity(identifier)
        }

        if (postMessage != null) {
            return postMessage.mFromType == Anonymity || postMessage.mToType == Anonymity
        }

        return false
    }

    /**
     * 判断消息的匿名类型与会话是否一致
     */
    @JvmStatic
    fun isLegalMessageTypeInChatDetail(message: PostTypeMessage?, sessionIdentifier: String): Boolean {
        message ?: return true

        // Legal when the message's anonymity matches the session's: an anonymous message in a
        // "_anonymity" session, or a non-anonymous message in a plain one. A null message is
        // always legal.
        if (((message.mFromType == Anonymity || message.mToType == Anonymity) && containsAnonymity(sessionIdentifier))
                ||
                (message.mFromType != Anonymity && message.mToType != Anonymity && !AnonymityHelper.containsAnonymity(sessionIdentifier))) {

            return true
        }

        return false
    }

    @JvmStatic
    fun getAnonymityMessageClearTime(sessionIdentifier: String): Long {
        // Returns 0 when no map is stored or the session has no entry, meaning nothing has been
        // cleared yet.
        val anonymityClearMessageTime = PersonalShareInfo.getInstance().getAnonymityClearMessageTime(getCtxApp())
                ?: return 0
        return anonymityClearMessageTime[sessionIdentifier] ?: 0
    }

    @JvmStatic
    fun updateAnonymityMessageClearTime(sessionIdentifier: String){
        val anonymityClearMessageTime = PersonalShareInfo.getInstance().getAnonymityClearMessageTime(getCtxApp())
                ?: HashMap()
        // Reads the whole map, stamps this session with the current time and writes the map back,
        // keeping other sessions' entries.
        anonymityClearMessageTime[sessionIdentifier] = System.currentTimeMillis()
        PersonalShareInfo.getInstance().setAnonymityClearMessageTime(getCtxApp(), anonymityClearMessageTime)
    }
}
