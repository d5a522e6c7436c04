package com.selnotro.atwork.modules.chat.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.message.model.MessagesResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.ChatSendType
import com.selnotro.atwork.infrastructure.newmessage.model.ChatStatus
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage
import com.selnotro.atwork.manager.BingNoticeManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ChannelNotifyMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.modules.discussion.manager.ChannelNotifyManger
import com.selnotro.atwork.infrastructure.newmessage.post.notify.calendar.SchedulesNotifyMessage
import com.selnotro.atwork.modules.calendar.util.CalendarNotifyManager
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.w6s.ctxApp

/**
 * The IM messages as the app takes them in: a wire message (the JSON the IM server pushes and the
 * offline pull answers) becomes the message of its body type, which is filed in its session; and
 * a message of the user becomes a wire message to send.
 */
object ChatService {

    /** The chat's unread messages are acknowledged read (a page of the chat was opened). */
    @JvmStatic
    fun sendSessionReceipts(context: android.content.Context?, session: com.selnotro.atwork.infrastructure.model.Session) {
        if (session.unreadMessageIdSet.isEmpty()) return
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().readSession(session.identifier)
        session.unreadMessageIdSet.clear()
    }

    /** The message a wire message holds; null for a body type this build does not read. */
    @JvmStatic
    fun parseMessage(wire: JsonObject?): PostTypeMessage? {
        wire ?: return null
        @Suppress("UNCHECKED_CAST")
        return parseMessage(Gson().fromJson(wire, Map::class.java) as Map<String, Any>)
    }

    @JvmStatic
    fun parseMessage(map: Map<String, Any>): PostTypeMessage? {
        @Suppress("UNCHECKED_CAST")
        val body = map["body"] as? MutableMap<*, *> ?: return null
        if (SmartTableNotifyMessage.matchesSmartTableWireShape(map.toMutableMap(), body)) {
            return SmartTableNotifyMessage.getSmartTableNotifyMessageFromJson(map)
        }
        when (map["body_type"]) {
            BingPostMessage.BODY_TYPE -> return BingPostMessage.getBingPostMessageFromJson(map)
            SchedulesNotifyMessage.BODY_TYPE -> return SchedulesNotifyMessage.getSchedulesNotifyMessageFromJson(map)
            ChannelNotifyMessage.BODY_TYPE -> return ChannelNotifyMessage.getChannelNotifyMessageFromJson(map)
        }
        val message: ChatPostMessage = when (map["body_type"]) {
            "DOC" -> DocChatMessage.getDocChatMessageFromJson(map)
            "RICH_TEXT" -> RichTextChatMessage.getRichTextChatMessageFromJson(map)
            "STREAMING" -> StreamingChatMessage.parse(map)
            "IMAGE" -> ImageChatMessage.getImageChatMessageFromJson(map)
            "TEXT" -> TextChatMessage.getTextChatMessageFromJson(map)
            "MICRO_VIDEO" -> MicroVideoChatMessage.getMicroVideoChatMessageFromJson(map)
            "STICKER" -> StickerChatMessage.getStickerChatMessageFromJson(map)
            "TEMPLATE" -> MeetingTemplateMessage.getMeetingTemplateMessageFromJson(map)
            "FILE" -> FileTransferChatMessage().apply {
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                name = body["name"]?.toString().orEmpty()
                size = (body["size"] as? Number)?.toLong() ?: 0
                mediaId = body["media_id"]?.toString().orEmpty()
            }
            "REFERENCE" -> ReferenceMessage().apply {
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                reply = body["content"]?.toString().orEmpty()
                @Suppress("UNCHECKED_CAST")
                referencingChatMessage = (body["reference"] as? Map<String, Any>)?.let { parseMessage(it) as? ChatPostMessage }
            }
            else -> return null
        }
        return message.apply {
            chatSendType = if (from == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) ChatSendType.SENDER else ChatSendType.RECEIVER
            chatStatus = ChatStatus.Sended
        }
    }

    /** A pushed (online) or pulled wire message, filed in its session. */
    @JvmStatic
    fun receiveMessage(map: Map<String, Any>, isCameFromOnline: Boolean) {
        val message = parseMessage(map)
        if (message == null) {
            Logger.w("[im]", "[im] not read: body type ${map["body_type"]}")
            return
        }
        receiveMessage(message, isCameFromOnline)
    }

    @JvmStatic
    fun receiveMessage(message: PostTypeMessage, isCameFromOnline: Boolean) {
        when (message) {
            is SmartTableNotifyMessage -> SmartTableManager.handleSmartTableApproval(message, isCameFromOnline)
            is SchedulesNotifyMessage -> if (isCameFromOnline) CalendarNotifyManager.getInstance().popNewWindowAndShowNotification(true, message)
            is ChannelNotifyMessage -> ChannelNotifyManger.getInstance().receiveChannelNotify(message)
            is BingPostMessage -> if (isCameFromOnline) BingNoticeManager.getInstance().notifyBing(ctxApp, message)
            is ChatPostMessage -> ChatSessionDataWrap.getInstance().asyncReceiveMessageWithoutRefreshUI(message, isCameFromOnline)
        }
    }

    /** The wire message of a message the user sends (its sender is set by the server). */
    @JvmStatic
    fun toWireMessage(message: ChatPostMessage): JsonObject = JsonObject().apply {
        addProperty("delivery_id", message.deliveryId)
        addProperty("delivery_time", message.deliveryTime)
        addProperty("from", message.from)
        addProperty("to", message.to)
        addProperty("to_type", message.mToType.name)
        addProperty("to_domain", message.mToDomain)
        addProperty("body_type", message.mBodyType?.stringValue ?: "")
        add("body", Gson().toJsonTree(message.chatBody))
    }

    /**
     * A page of a chat's history from the server ("last_in": the latest limit delivered after begin, -1 for no
     * bound, and before end), oldest first, of the body types included (none given: all, less those excluded);
     * keepLocally files them in the chat, onMainThread tells the listener on the main thread.
     */
    @JvmStatic
    fun queryRoamingMessages(
        context: Context, domainId: String?, type: com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType?, identifier: String?,
        begin: Long, end: Long, includeTypes: List<String>?, excludeTypes: List<String>?, order: String, limit: Int,
        keepLocally: Boolean, onMainThread: Boolean, listener: com.selnotro.atwork.api.sdk.message.MessageAsyncNetService.GetRoamingMessageListener,
    ) {
        com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val request = com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest(identifier.orEmpty(), identifier.orEmpty(), begin, end - 1, limit)
            val result = produceMessagesResult(context, begin, order, com.selnotro.atwork.api.sdk.message.MessageSyncNetService.queryMessagesOnSession(request))
            val messages = result.chatPostMessageDisplayList.filter {
                val bodyType = it.mBodyType?.toString().orEmpty()
                (includeTypes.isNullOrEmpty() || includeTypes.any { t -> t.equals(bodyType, true) }) && excludeTypes.orEmpty().none { t -> t.equals(bodyType, true) }
            }.sortedBy { it.deliveryTime }.toMutableList()
            if (result.success && keepLocally) messages.forEach { ChatSessionDataWrap.getInstance().addMessage(it) }
            val answer = {
                if (result.success) listener.getHistoryMessageSuccess(messages, messages.firstOrNull()?.deliveryTime ?: begin, result.realOfflineMsgSize, 0)
                else listener.networkFail(com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason(result.httpResult?.httpStatusCode ?: -1, result.httpResult?.error))
            }
            if (onMainThread) com.w6s.runOnMainThread(answer) else answer()
        }
    }

    /**
     * A page of pulled messages: every message read from the answer (allPostTypeMessages, in the
     * answer's order), those shown in chats, and how many the server gave.
     */
    @JvmStatic
    fun produceMessagesResult(context: Context, begin: Long, pole: String?, httpResult: HttpResult): MessagesResult {
        val result = MessagesResult()
        result.httpResult = httpResult
        result.batchBegin = begin
        val answer = httpResult.takeIf { it.isNetSuccess }?.let { Gson().fromJson(it.result, JsonObject::class.java) }
        if (answer == null || answer.get("status")?.asInt != 0) {
            result.success = false
            return result
        }
        val wires = answer.get("result") as? JsonArray ?: JsonArray()
        result.realOfflineMsgSize = wires.size()
        wires.mapNotNull { parseMessage(it.asJsonObject) }.forEach { message ->
            result.allPostTypeMessages.add(message)
            result.postTypeMessages.add(message)
            if (message is ChatPostMessage) result.chatPostMessageDisplayList.add(message)
        }
        result.success = true
        return result
    }
}
