package com.selnotro.atwork.modules.bot.service

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.ConcurrentHashMap
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo

/** The organisation's bots, as the server lists them. */
object BotManager {

    /** conversation id -> the bots added to it on this device. */
    private val conversationBots = ConcurrentHashMap<String, MutableMap<String, Bot>>()

    /** The bot of this id added to the conversation, or null. */
    fun queryConversationBotFast(conversationId: String, botId: String): Bot? = conversationBots[conversationId]?.get(botId)

    fun queryConversationBotLocal(context: Context, conversationId: String, botId: String): Bot? =
        queryConversationBotFast(conversationId, botId)

    /** Adds the bot to the conversation the context names; emits the bot once added. */
    fun addBot(context: Context, bot: Bot, conversationContext: SourceContext): Flow<Bot> = flow {
        val conversationId = bot.target?.participantId ?: conversationContext.sourceId ?: error("no conversation")
        conversationBots.getOrPut(conversationId) { ConcurrentHashMap() }[bot.id] = bot
        emit(bot)
    }

    /** Removes the bot from that conversation; emits the bot once removed. */
    fun removeBot(context: Context, bot: Bot, conversationContext: SourceContext): Flow<Bot> = flow {
        val conversationId = bot.target?.participantId ?: conversationContext.sourceId ?: error("no conversation")
        conversationBots[conversationId]?.remove(bot.id)
        emit(bot)
    }

    /** The bots of the current organisation; null when the request fails. Runs on the calling thread. */
    fun queryBotsSync(context: Context): List<Bot>? {
        val user = LoginUserInfo.getInstance()
        val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "users/" + user.getLoginUserId(context) +
            "/bots?org=" + PersonalShareInfo.getInstance().getCurrentOrg(context) + "&access_token=" + user.getLoginUserAccessToken(context)
        val result = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!result.isNetSuccess) return null
        return runCatching {
            JsonParser.parseString(result.result).asJsonObject.getAsJsonArray("result").map { Gson().fromJson(it, Bot::class.java) }
        }.getOrNull()
    }

    /** Of these bots, those the user's organisation lists (all of them when the list can't be had), handed over on the main thread. */
    fun filterAccessBots(context: Context, bots: List<Bot>?, listener: (List<Bot>) -> Unit) {
        kotlin.concurrent.thread {
            val access = queryBotsSync(context)?.map { it.id }?.toSet()
            val kept = bots.orEmpty().filter { access == null || it.id in access }
            android.os.Handler(android.os.Looper.getMainLooper()).post { listener(kept) }
        }
    }

    /** The bots added to the conversation that the user may reach (participantType: the conversation's kind on the wire). */
    fun queryConversationAccessBots(context: Context, conversationId: String, participantType: String, listener: (List<Bot>?) -> Unit) {
        filterAccessBots(context, conversationBots[conversationId]?.values?.toList(), listener)
    }
}
