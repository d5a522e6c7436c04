package com.selnotro.atwork.modules.bot.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.isAddedFast
import com.selnotro.atwork.modules.bot.service.BotManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The bots of a chat (extras DATA_SOURCE_CONTEXT, DATA_CAN_MANAGE for owners and admins): those added
 * to it, a tap opening the bot's chat; an owner or admin also sees the organisation's other bots, and a
 * tap adds one to the chat.
 */
class BotListActivity : HomeBotListActivity() {

    private val sourceContext by lazy { intent.getParcelableExtra<SourceContext>(DATA_SOURCE_CONTEXT) }

    private val canManage by lazy { intent.getBooleanExtra(DATA_CAN_MANAGE, false) }

    override fun queryBots(): List<Bot>? =
        BotManager.queryBotsSync(this)?.filter { canManage || it.isAddedFast(this, sourceContext) }?.sortedBy { !it.isAddedFast(this, sourceContext) }

    override fun rowText(bot: Bot): String =
        if (bot.isAddedFast(this, sourceContext)) bot.name else getString(R.string.bot_list_add, bot.name)

    override fun onBotClick(bot: Bot) {
        val context = sourceContext
        if (bot.isAddedFast(this, context) || null == context) return super.onBotClick(bot)
        lifecycleScope.launch {
            BotManager.addBot(this@BotListActivity, bot, context).collect { load() }
        }
    }

    companion object {
        private const val DATA_SOURCE_CONTEXT = "DATA_SOURCE_CONTEXT"
        private const val DATA_CAN_MANAGE = "DATA_CAN_MANAGE"

        fun startActivity(activity: Activity, sourceContext: SourceContext, canManage: Boolean) {
            activity.startActivity(Intent(activity, BotListActivity::class.java)
                .putExtra(DATA_SOURCE_CONTEXT, sourceContext)
                .putExtra(DATA_CAN_MANAGE, canManage))
        }
    }
}
