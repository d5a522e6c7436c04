package com.selnotro.atwork.modules.bot

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.app.AppBundles

/** What a bot shows: its name, avatar and description, and the words a search finds it by. */
data class BotDisplayInfo(
    val id: String,
    val name: String,
    val avatar: String?,
    val description: String?,
    val searchable: List<String>,
)

/** The bundle stands for a bot that has no app of its own (Bot.toAppBundle). */
fun isBotIncompleteSubstitute(appBundles: AppBundles): Boolean = appBundles.mBotIncompleteSubstitute

/**
 * Whether the user may add or remove the discussion's bots here: the discussion's bot list is
 * opened with its owner's or admins' right (the discussion's info screen), so the detail checks
 * that it is a discussion the user is in.
 */
fun canModifyBot(discussion: Session): Boolean = SessionType.Discussion == discussion.type
