/*
 * Lists bots in a RecyclerView built in code and placed in the titled container layout, one text
 * row per bot. load() runs queryBots off the main thread, then back on the main thread replaces
 * the bots list and redraws the adapter; a null result shows a failure toast and keeps the rows
 * already shown. Subclasses change the title, the source of bots, the row text and the tap through
 * the four open hooks, and may call load() again after a change, as BotListActivity does once a
 * bot is added.
 */
package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The bots of the current organisation, one row each; a tap opens the bot's chat. */
open class HomeBotListActivity : AtworkBaseActivity() {

    /**
     * Backs the adapter and is changed only inside load() on the main thread, so getItemCount and
     * the positions stay in step with the rows shown.
     */
    protected val bots = ArrayList<Bot>()
    private lateinit var list: RecyclerView

    protected open fun titleText(): String = getString(R.string.bot)

    /** The bots to list; null when they can't be had. Runs off the main thread. */
    protected open fun queryBots(): List<Bot>? = BotManager.queryBotsSync(this)

    protected open fun rowText(bot: Bot): String = bot.name

    /**
     * The default tap opens the chat detail screen by the bot's id; BotListActivity falls back to
     * it for bots already added to the chat.
     */
    protected open fun onBotClick(bot: Bot) = startActivity(ChatDetailActivity.getIntent(this, bot.id))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).text = titleText()
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        list = RecyclerView(this).apply {
            id = R.id.rv_home_bots
            layoutManager = LinearLayoutManager(this@HomeBotListActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36); textSize = 16f }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val bot = bots[position]
                    (holder.itemView as TextView).text = rowText(bot)
                    // The listener is set again on each bind, so a recycled row always acts on the
                    // bot now at its position.
                    holder.itemView.setOnClickListener { onBotClick(bot) }
                }

                override fun getItemCount() = bots.size
            }
        }
        findViewById<FrameLayout>(R.id.fragment_container).addView(list)
        load()
    }

    protected fun load() {
        lifecycleScope.launch {
            // queryBots may block on a network request (the default does), so it runs on the IO
            // dispatcher; the coroutine belongs to the activity's lifecycle scope and is cancelled
            // with it.
            val result = withContext(Dispatchers.IO) { queryBots() }
            if (result == null) {
                AtworkToast.showResToast(R.string.request_failed)
                return@launch
            }
            bots.clear()
            bots.addAll(result)
            list.adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HomeBotListActivity::class.java))
        }
    }
}
