package com.selnotro.atwork.modules.bot.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.bot.Bot
import com.selnotro.atwork.modules.bot.service.BotManager
import com.selnotro.atwork.support.AtworkBaseActivity
import com.velbevan.workplus.ui.component.AtworkToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The bots of the current organisation, one row each. */
class HomeBotListActivity : AtworkBaseActivity() {

    private val bots = ArrayList<Bot>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.bot)
        val list = RecyclerView(this).apply {
            id = R.id.rv_home_bots
            layoutManager = LinearLayoutManager(this@HomeBotListActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36); textSize = 16f }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = bots[position].name
                }

                override fun getItemCount() = bots.size
            }
        }
        setContentView(list)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) { BotManager.queryBotsSync(this@HomeBotListActivity) }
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
