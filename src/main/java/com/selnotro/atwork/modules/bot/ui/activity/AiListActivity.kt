package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent

/** The AI assistants: the organisation's bots, titled "Ai" as the entry is; a tap opens the bot's chat. */
class AiListActivity : HomeBotListActivity() {

    override fun titleText(): String = "Ai"

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AiListActivity::class.java))
        }
    }
}
