package com.selnotro.atwork.modules.pin.manager

import android.content.Context
import android.net.Uri
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.pin.PinMessageData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.service.ChatService
import com.velbevan.cache.PinCache
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.w6s.ctxApp
import com.w6s.runOnMainThread

/**
 * The messages pinned in a chat: asked of the server (GET pins of a user chat or a discussion) and
 * kept on the device (PinCache), where the chat's pin list reads and searches them. Answers come on
 * the main thread.
 */
object PinMessageManager {

    /**
     * The chat's pins kept on the device; with syncWhenNotKept, a chat whose pins were not asked for
     * yet this run asks the server first (the chat is a discussion when one of that id is kept, else
     * a user chat).
     */
    fun queryAllPinsByLocal(sessionId: String, syncWhenNotKept: Boolean, listener: PinDataListener<ArrayList<PinMessageData>>) {
        if (!syncWhenNotKept || PinCache.getInstance().isCached(sessionId)) {
            listener.onResult(ArrayList(PinCache.getInstance().getPinMessageCache(sessionId)), false)
            return
        }
        val scope = if (ChatSessionDataWrap.getInstance().getSession(sessionId, null)?.isDiscussionType == true) "DISCUSSION" else "USER"
        queryPinsByRemote(ctxApp, scope, sessionId, 0, object : PinDataListener<ArrayList<PinMessageData>> {
            override fun onResult(result: ArrayList<PinMessageData>, fromNet: Boolean) {
                if (fromNet) PinCache.getInstance().addPinMessagesToCache(sessionId, result)
                listener.onResult(ArrayList(PinCache.getInstance().getPinMessageCache(sessionId)), false)
            }
        })
    }

    /**
     * The pins of a user chat ("USER") or a discussion ("DISCUSSION") from skip on, as the server
     * keeps them (fromNet); when it does not answer, those kept on the device (not fromNet).
     */
    fun queryPinsByRemote(context: Context, scope: String, sessionId: String, skip: Int, listener: PinDataListener<ArrayList<PinMessageData>>) {
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "pins?scope=" + scope + "&target=" + Uri.encode(sessionId) +
            "&skip=" + skip + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context)
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val result = HttpURLConnectionComponent.getInstance().getHttp(url)
            val pins = if (result.isNetSuccess) runCatching {
                JsonParser.parseString(result.result).asJsonObject.getAsJsonArray("result").mapNotNullTo(ArrayList()) {
                    val pin = it.asJsonObject
                    val message = ChatService.parseMessage(pin.getAsJsonObject("message")) ?: return@mapNotNullTo null
                    PinMessageData(message).apply {
                        pinId = pin.get("pin_id").asString
                        pinTime = pin.get("pin_time").asLong
                        pinner = pin.get("pinner").asString
                    }
                }
            }.getOrNull() else null
            runOnMainThread {
                listener.onResult(pins ?: ArrayList(PinCache.getInstance().getPinMessageCache(sessionId)), pins != null)
            }
        }
    }

    /** The chat's kept pins whose message holds the text (any case); all of them for an empty text. */
    fun searchPinsByLocal(sessionId: String, searchValue: String, listener: PinDataListener<ArrayList<PinMessageData>>) {
        listener.onResult(PinCache.getInstance().getPinMessageCache(sessionId).filterTo(ArrayList()) {
            (it.dataMessage as? ChatPostMessage)?.searchAbleString.orEmpty().contains(searchValue, ignoreCase = true)
        }, false)
    }
}
