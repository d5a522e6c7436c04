/*
 * Converts between IM wire JSON and the app's message objects and routes incoming ones.
 * parseMessage reads a Gson map, picks a message class by body_type after a smart-table shape
 * check, and marks chat messages as sent or received by comparing from with the logged-in user.
 * receiveMessage hands each parsed message to the manager for its kind. toWireMessage and
 * toWireAck write JSON, parseAck reads an ack back, and queryRoamingMessages fetches history on a
 * pool thread through produceMessagesResult, which runs each returned entry through parseMessage.
 */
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
import com.selnotro.atwork.infrastructure.newmessage.model.ParticipantType
import com.selnotro.atwork.infrastructure.newmessage.post.ack.AckPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage
import com.selnotro.atwork.manager.BingNoticeManager
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StickerChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.reference.ReferenceMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.template.MeetingTemplateMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ChannelShareItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocUpdateChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MultipartType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.RichTextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.StreamingChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TaskTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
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
        // With no unread ids, nothing is done and the data wrap is not touched.
        if (session.unreadMessageIdSet.isEmpty()) return
        // The session is marked read through the data wrap before the local unread set is emptied.
        com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap.getInstance().readSession(session.identifier)
        session.unreadMessageIdSet.clear()
    }

    /** The message a wire message holds; null for a body type this build does not read. */
    @JvmStatic
    fun parseMessage(wire: JsonObject?): PostTypeMessage? {
        wire ?: return null
        // Gson turns the object into nested maps and lists with every JSON number as a Double,
        // which is why numbers below are read through Number.
        @Suppress("UNCHECKED_CAST")
        return parseMessage(Gson().fromJson(wire, Map::class.java) as Map<String, Any>)
    }

    @JvmStatic
    fun parseMessage(map: Map<String, Any>): PostTypeMessage? {
        @Suppress("UNCHECKED_CAST")
        val body = map["body"] as? MutableMap<*, *> ?: return null
        // Checked before body_type, so a message of the smart-table shape is parsed as one
        // whatever its body_type says.
        if (SmartTableNotifyMessage.matchesSmartTableWireShape(map.toMutableMap(), body)) {
            return SmartTableNotifyMessage.getSmartTableNotifyMessageFromJson(map)
        }
        when (map["body_type"]) {
            // These notice kinds return at once: not being chat messages, they skip the sender and
            // status set at the end.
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
                // Each hand-built message fills envelope fields from the whole map and chat fields
                // from the body before its own fields.
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                name = body["name"]?.toString().orEmpty()
                // A size 1024 arrives as the Double 1024.0 and becomes 1024L; a missing or
                // non-number size gives 0.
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
            "VOICE" -> VoiceChatMessage().apply {
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                setMediaId(body["media_id"]?.toString())
                // A fractional duration is truncated (3.7 gives 3); a missing one gives 0.
                duration = (body["duration"] as? Number)?.toInt() ?: 0
            }
            "DOC_UPDATE" -> DocUpdateChatMessage.getDocUpdateChatMessageFromJson(map)
            "TASK" -> TaskTypeMessage().apply {
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                mTopic = body["topic"]?.toString().orEmpty()
                mTodoId = body["todo_id"]?.toString().orEmpty()
            }
            "MULTIPART" -> MultipartChatMessage.Builder().build().apply {
                initPostTypeMessageValue(map)
                initChatTypeMessageValue(body as Map<String, Any>)
                mTitle = body["title"]?.toString().orEmpty()
                mFileId = body["file_id"]?.toString().orEmpty()
                mContent = body["content"]?.toString().orEmpty()
                // Always tagged as a chat multipart, whatever the wire holds.
                multipartType = MultipartType.CHAT
            }
            // of the shares a channel's card, a link, a place, a person's card and an organisation's invite have their messages here
            "SHARE" -> {
                // Matched to the enum names ignoring case, so "link" and "LINK" both give Link; an
                // unknown or missing share type drops the whole message.
                val type = ShareChatMessage.ShareType.values().firstOrNull { it.name.equals(body["share_type"]?.toString(), true) } ?: return null
                // A missing share_message leaves an empty map, so text fields below become "" and
                // coordinates 0.0.
                val share = body["share_message"] as? Map<*, *> ?: emptyMap<Any, Any>()
                fun text(key: String) = share[key]?.toString().orEmpty()
                when (type) {
                    ShareChatMessage.ShareType.ChannelCard -> ShareChatMessage.ChannelCardMessage().apply {
                        // The channel card comes from the body's "content", not share_message; a
                        // null from Gson falls back to an empty ChannelShareItem.
                        channelShareItem = Gson().run { fromJson(toJsonTree(body["content"]), ChannelShareItem::class.java) } ?: ChannelShareItem()
                    }
                    ShareChatMessage.ShareType.Link -> ShareChatMessage.LinkMessage().apply {
                        mArticleItem.title = text("title")
                        mArticleItem.url = text("url")
                        mArticleItem.mCoverUrl = text("cover_url")
                    }
                    ShareChatMessage.ShareType.Loc -> ShareChatMessage.LocationMessage().apply {
                        locationBody.mName = text("name")
                        locationBody.mAddress = text("address")
                        locationBody.mLatitude = (share["latitude"] as? Number)?.toDouble() ?: 0.0
                        locationBody.mLongitude = (share["longitude"] as? Number)?.toDouble() ?: 0.0
                        // The address is copied into the article item too, so both carry it.
                        mArticleItem.mAddress = locationBody.mAddress
                    }
                    ShareChatMessage.ShareType.BusinessCard -> ShareChatMessage.BusinessCardMessage().apply {
                        mArticleItem.mShareName = text("name")
                    }
                    ShareChatMessage.ShareType.OrgInvite -> ShareChatMessage.OrgInviteMessage().apply {
                        mArticleItem.mOrgName = text("org_name")
                        mArticleItem.mOrgCode = text("org_code")
                        mArticleItem.mOrgDomainId = text("domain_id")
                    }
                    else -> return null
                }.apply {
                    initPostTypeMessageValue(map)
                    initChatTypeMessageValue(body as Map<String, Any>)
                    // Stores the enum constant's name, e.g. "Link" even when the wire had "link".
                    shareType = type.name
                }
            }
            else -> return null
        }
        return message.apply {
            // A message whose from equals the logged-in user's id counts as the user's own; any
            // other is received.
            chatSendType = if (from == LoginUserInfo.getInstance().getLoginUserId(ctxApp)) ChatSendType.SENDER else ChatSendType.RECEIVER
            // Every parsed chat message is marked as already sent.
            chatStatus = ChatStatus.Sended
        }
    }

    /** A pushed (online) or pulled wire message, filed in its session. */
    @JvmStatic
    fun receiveMessage(map: Map<String, Any>, isCameFromOnline: Boolean) {
        val message = parseMessage(map)
        if (message == null) {
            // Unreadable body types are logged and dropped, not filed.
            Logger.w("[im]", "[im] not read: body type ${map["body_type"]}")
            return
        }
        receiveMessage(message, isCameFromOnline)
    }

    @JvmStatic
    fun receiveMessage(message: PostTypeMessage, isCameFromOnline: Boolean) {
        // Schedule and bing notices act only when pushed online; smart-table notices, channel
        // notices and chat messages are handled either way. A message of another kind matches no
        // branch and is ignored.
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
        // Only these envelope fields are written; the body is chatBody serialized by Gson as it
        // stands.
        addProperty("delivery_id", message.deliveryId)
        addProperty("delivery_time", message.deliveryTime)
        addProperty("from", message.from)
        addProperty("from_type", message.mFromType.name)
        addProperty("to", message.to)
        addProperty("to_type", message.mToType.name)
        addProperty("to_domain", message.mToDomain)
        // A null body type is written as an empty string.
        addProperty("body_type", message.mBodyType?.stringValue ?: "")
        add("body", Gson().toJsonTree(message.chatBody))
    }

    /** The wire form of an acknowledgement the user sends (a remove ack: when the acknowledged messages expire). */
    @JvmStatic
    fun toWireAck(ack: AckPostMessage): JsonObject = JsonObject().apply {
        addProperty("delivery_id", ack.deliveryId)
        addProperty("type", ack.type)
        addProperty("from", ack.from)
        addProperty("from_type", ack.mFromType.name)
        addProperty("from_domain", ack.mFromDomain)
        addProperty("to", ack.to)
        addProperty("to_type", ack.mToType.name)
        addProperty("to_domain", ack.mToDomain)
        addProperty("conversation_id", ack.conversationId)
        addProperty("conversation_type", ack.conversationType.name)
        add("ack_ids", Gson().toJsonTree(ack.ackIds))
        addProperty("ack_time", ack.ackTime)
        addProperty("client_count", ack.clientCount)
    }

    /** The acknowledgement a wire ack holds. */
    @JvmStatic
    fun parseAck(wire: JsonObject): AckPostMessage {
        // Reads a field as a string, giving null both when the key is absent and when it holds
        // JSON null.
        val text = { key: String -> wire.get(key)?.takeUnless { it.isJsonNull }?.asString }
        // ack_ids must be an array of strings; a missing client_count counts as 1.
        return AckPostMessage.createRemoveAckPostMessage(
            wire.getAsJsonArray("ack_ids").map { it.asString }, text("from"), ParticipantType.toParticipantType(text("from_type")), text("from_domain"),
            text("to"), ParticipantType.toParticipantType(text("to_type")), text("to_domain"), wire.get("client_count")?.asInt ?: 1, text("conversation_id"),
        ).apply {
            // delivery_id, type and ack_time are set after construction, so they replace whatever
            // the factory gave them.
            deliveryId = text("delivery_id")
            type = text("type").orEmpty()
            ackTime = wire.get("ack_time").asLong
        }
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
        // All the work, network call included, runs on a pool thread; the caller returns at once.
        com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            // The chat identifier fills the request's first two fields, and end is lowered by one,
            // so end 1000 is sent as 999.
            val request = com.selnotro.atwork.api.sdk.message.model.QueryMessagesOnSessionRequest(identifier.orEmpty(), identifier.orEmpty(), begin, end - 1, limit)
            val result = produceMessagesResult(context, begin, order, com.selnotro.atwork.api.sdk.message.MessageSyncNetService.queryMessagesOnSession(request))
            // Types compare by their toString ignoring case: with includeTypes null and
            // excludeTypes ["voice"], every type but one printing as VOICE is kept.
            val messages = result.chatPostMessageDisplayList.filter {
                val bodyType = it.mBodyType?.toString().orEmpty()
                (includeTypes.isNullOrEmpty() || includeTypes.any { t -> t.equals(bodyType, true) }) && excludeTypes.orEmpty().none { t -> t.equals(bodyType, true) }
            }.sortedBy { it.deliveryTime }.toMutableList()
            // Filed locally only on success and only when asked; a failure files nothing.
            if (result.success && keepLocally) messages.forEach { ChatSessionDataWrap.getInstance().addMessage(it) }
            // Built as a lambda so the same answer can run on the main thread or on the pool
            // thread.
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
        // The body is parsed only after a network success; otherwise the failure result is
        // returned at once.
        val answer = httpResult.takeIf { it.isNetSuccess }?.let { Gson().fromJson(it.result, JsonObject::class.java) }
        // A reply whose status is missing or not 0 counts as a failure too.
        if (answer == null || answer.get("status")?.asInt != 0) {
            result.success = false
            return result
        }
        val wires = answer.get("result") as? JsonArray ?: JsonArray()
        // Counts every entry the server sent, readable or not: 20 entries with 2 unreadable give
        // 20 here and 18 messages in the lists.
        result.realOfflineMsgSize = wires.size()
        wires.mapNotNull { parseMessage(it.asJsonObject) }.forEach { message ->
            result.allPostTypeMessages.add(message)
            result.postTypeMessages.add(message)
            // Both post-type lists get every parsed message; only chat messages reach the display
            // list that queryRoamingMessages filters.
            if (message is ChatPostMessage) result.chatPostMessageDisplayList.add(message)
        }
        result.success = true
        return result
    }
}
