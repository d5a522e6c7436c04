package com.selnotro.atwork.modules.conversationTab.service

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.conversationTab.Tab
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.runOnMainThread

/** A chat's tab bar as the tab server keeps it. */
class ConversationTab(@SerializedName("tab_settings") val tabSettings: TabSettings?)

class TabSettings(val tabs: List<Tab>)

/**
 * The tab bar of the chat shown (mConversationTab, as last asked of the tab server) and the changes to it:
 * a tab added or reset (renamed), or removed. Answers come on the main thread; a refused change shows the
 * server's message.
 */
object ConversationTabManager {

    @JvmStatic
    @Volatile
    var mConversationTab: ConversationTab? = null

    private val gson = Gson()

    private fun url(context: Context, sessionId: String, tail: String) =
        UrlConstantManager.getInstance().verifyW6sApiUrl() + "conversations/" + Uri.encode(sessionId) + "/tabs" + tail +
            (if (tail.contains('?')) "&" else "?") + "access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context)

    /** The chat's tabs, in the bar's order (null when the server does not answer); kept as mConversationTab. */
    fun queryConversationTabs(context: Context, sessionId: String, callback: (List<Tab>?) -> Unit) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val result = HttpURLConnectionComponent.getInstance().getHttp(url(context, sessionId, ""))
            val tab = if (result.isNetSuccess) runCatching {
                gson.fromJson(JsonParser.parseString(result.result).asJsonObject.get("result"), ConversationTab::class.java)
            }.getOrNull() else null
            if (tab != null) mConversationTab = tab
            runOnMainThread { callback(tab?.tabSettings?.tabs) }
        }
    }

    /** add: the tab appended to the chat's bar; else the tab of its id replaced (a new title). */
    fun addOrResetConversationTab(context: Context, session: Session, tab: com.selnotro.atwork.api.sdk.conversationTab.model.Tab, add: Boolean, callback: (Boolean) -> Unit) {
        change(context, session.identifier, "?add=$add", gson.toJson(tab), callback)
    }

    /** The tab taken off the chat's bar. */
    fun removeConversationTab(context: Context, session: Session, tab: Tab, callback: (Boolean) -> Unit) {
        change(context, session.identifier, "/" + Uri.encode(tab.id) + "/remove", "{}", callback)
    }

    private fun change(context: Context, sessionId: String, tail: String, body: String, callback: (Boolean) -> Unit) {
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            val result = HttpURLConnectionComponent.getInstance().postHttp(url(context, sessionId, tail), body)
            val answer = if (result.isNetSuccess) runCatching { JsonParser.parseString(result.result).asJsonObject }.getOrNull() else null
            val done = answer?.get("status")?.asInt == 0
            runOnMainThread {
                if (!done) AtworkToast.showToast(answer?.get("message")?.asString ?: context.getString(com.selnotro.atwork.R.string.conversation_tab_change_failed))
                callback(done)
            }
        }
    }
}
