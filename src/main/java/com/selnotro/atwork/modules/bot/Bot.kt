/*
 * Extension functions that decide whether a bot is attached to a conversation and resolve the
 * name, avatar, description and search terms shown for a bot. Display info comes from the bot's
 * source app first, then from an app looked up with the bot id as the app id, and finally from the
 * bot's own fields. The variants differ only in how that app is looked up: suspending with a
 * possible remote query, suspending and local-only, or synchronous and local-only.
 */
package com.selnotro.atwork.modules.bot

import android.content.Context

import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.service.queryAppLocalOrNullSuspend
import com.selnotro.atwork.modules.app.service.queryAppOrNullSuspend
import com.selnotro.atwork.modules.bot.service.BotManager

import kotlin.collections.listOfNotNull

/**
 * The participant id and type come from the bot's target, or else from the conversation context.
 * Either one missing gives false. The type is only checked for null, and the id is then used as
 * the conversation key for the local lookup.
 */
suspend fun Bot.isAdded(context: Context, conversationContext: SourceContext?): Boolean {
    val botId = this.target?.participantId ?: conversationContext?.sourceId
    val botType = this.target?.participantType ?: conversationContext?.sourceParticipantType?.stringValue()

    if (botId == null || botType == null) {
        return false
    }

    return BotManager.queryConversationBotLocal(context, botId, this.id) != null
}

/**
 * Resolves the id and type the same way as isAdded, but answers through
 * BotManager.queryConversationBotFast without suspending, and leaves context unused.
 */
fun Bot.isAddedFast(context: Context, conversationContext: SourceContext?): Boolean {
    val botId = this.target?.participantId ?: conversationContext?.sourceId
    val botType = this.target?.participantType ?: conversationContext?.sourceParticipantType?.stringValue()

    if (botId == null || botType == null) {
        return false
    }

    return BotManager.queryConversationBotFast(botId, this.id) != null
}


suspend fun Bot.getOptimumName(context: Context): String? {
    return this.getOptimumDisplayInfo(context).name
}


suspend fun Bot.getOptimumDisplayInfo(context: Context): BotDisplayInfo {
    // The source app wins outright, so no lookup runs when it is set.
    val botSourceAppDisplayInfo = sourceApp?.toBotDisplayInfo(context)
    if (null != botSourceAppDisplayInfo) {
        return botSourceAppDisplayInfo
    }

    // 以 bot id 作为 app id 查询
    val app = AppManager.getInstance().queryAppOrNullSuspend(context, id, orgCode, checkOrgPermission = false)

    // The bot's own fields are the last resort, so this never returns null.
    return app?.toBotDisplayInfo(context) ?: toDisplayInfo()
}

suspend fun Bot.getOptimumSearchableLocal(context: Context): List<String> {
    return getOptimumDisplayInfoLocal(context).searchable
}

suspend fun Bot.getOptimumDisplayInfoLocal(context: Context): BotDisplayInfo {
    val botSourceAppDisplayInfo = sourceApp?.toBotDisplayInfo(context)
    if (null != botSourceAppDisplayInfo) {
        return botSourceAppDisplayInfo
    }

    // 以 bot id 作为 app id 查询
    val app = AppManager.getInstance().queryAppLocalOrNullSuspend(id)

    return app?.toBotDisplayInfo(context) ?: toDisplayInfo()
}

fun Bot.getOptimumNameLocalSync(context: Context): String {
    return getOptimumDisplayInfoLocalSync(context).name
}

/**
 * Unlike the suspending variants, this skips sourceApp and goes straight to the synchronous local
 * query.
 */
fun Bot.getOptimumDisplayInfoLocalSync(context: Context): BotDisplayInfo {
    // 以 bot id 作为 app id 查询
    val app = AppManager.getInstance().queryAppLocalSync(id)

    return app?.toBotDisplayInfo(context) ?: toDisplayInfo()
}

fun App.toBotDisplayInfo(context: Context): BotDisplayInfo {
    val optimumDisplayName = this.getTitleI18n(context)
    val description = this.getAppIntroI18n(context)
    // listOfNotNull drops missing pinyin, initial or English names, so searchable may hold just
    // the title.
    val searchable = listOfNotNull(
            this.getTitleI18n(context),
            this.mAppPinYin, this.mAppInitial, this.mAppEnName)

    return BotDisplayInfo(id, optimumDisplayName, avatar, description, searchable)
}

fun Bot.toDisplayInfo(): BotDisplayInfo {
    // Bots carry no description, and a null pinyin or initial is left out of searchable.
    return BotDisplayInfo(id, name, avatar, null, listOfNotNull(name, pinyin, initial))
}



/**
 * The receiver is used as an app id first. Only when no app matches is it used as a bot id within
 * the conversation.
 */
suspend fun String.getOptimumBotDisplayInfoOrNull(context: Context, conversationId: String): BotDisplayInfo? {
    val app = AppManager.getInstance().queryAppOrNullSuspend(context, this)
    val appDisplayInfo = app?.toBotDisplayInfo(context)
    if (null != appDisplayInfo) {
        return appDisplayInfo
    }

    // app 中查找不到, 再看 bot
    return BotManager.queryConversationBotLocal(context, conversationId,  this)?.toDisplayInfo()
}

fun Bot.toAppBundle(): AppBundles {
    return AppBundles().also {
        it.appId = this.id
        it.mIcon = this.avatar
        it.mBundleName = this.name
        it.setBotIncompleteSubstitute()
    }
}

/**
 * Unlike getOptimumDisplayInfo, this lookup passes the org code without disabling the org
 * permission check.
 */
suspend fun Bot.deriveApp(context: Context): App? {
    if (null != sourceApp) {
        return sourceApp
    }

    return AppManager.getInstance().queryAppOrNullSuspend(context, this.id, this.orgCode)
}
