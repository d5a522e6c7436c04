/*
 * Supplies the single page of a service account's main screen. instantiateItem asks ServiceMainVM
 * for the account's history messages stored on the device. With none, it shows a centred "no
 * history" text; otherwise a RecyclerView fed by the inner HistoryAdapter. That adapter picks a
 * row type from each message's class. News rows bind through RichTextHodler, and a tap opens the
 * account's chat; text and file rows bind through BasicHistoryItemView. getTabView inflates a tab
 * label showing the page title.
 */
package com.velbevan.workplus.module.chat.adapter

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.TextChatMessage
import com.selnotro.atwork.modules.chat.component.history.BasicHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.FileHistoryItemView
import com.selnotro.atwork.modules.chat.component.history.TextHistoryItemView
import com.selnotro.atwork.modules.newsSummary.adapter.holder.RichTextHodler
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.velbevan.workplus.module.chat.vm.ServiceMainVM

/** The pages of a service account's main page: its history messages (news, texts, files). */
class ServiceMainPagerAdapter(
    private val fragment: ServiceMainFragment,
    private val serviceMainVM: ServiceMainVM,
    private val app: AppBundles
) : PagerAdapter() {

    /**
     * There is only one page, so position is ignored in the methods below.
     */
    override fun getCount(): Int = 1

    /**
     * instantiateItem returns the page view itself as its key, so identity comparison matches a
     * page to its key.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    /**
     * Every position gets the same history title, since the only page is the history.
     */
    override fun getPageTitle(position: Int): CharSequence = fragment.getString(R.string.service_history_messages)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        // Rows are read once, when the page is created. Messages arriving later show only after
        // the pager instantiates the page again.
        val rows = serviceMainVM.historyMessages(app)
        val page = if (rows.isEmpty()) {
            TextView(context).apply {
                setText(R.string.service_no_history_messages)
                gravity = Gravity.CENTER
            }
        } else {
            // A fixed id lets Android save and restore the list's view state with the rest of the
            // hierarchy.
            RecyclerView(context).apply {
                id = R.id.rv_service_history_messages
                layoutManager = LinearLayoutManager(context)
                adapter = HistoryAdapter(rows)
            }
        }
        // The adapter must add the page to the container itself. The same view is the key that
        // isViewFromObject compares and destroyItem removes.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // The key is the page view, so the cast holds.
        container.removeView(any as View)
    }

    /** The history's rows: a news (rich text) row, a tap opens the chat; a text's or a file's history row. */
    private inner class HistoryAdapter(private val messages: List<ChatPostMessage>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = messages.size

        /**
         * Type 1 is text, 2 is file, 0 anything else. After historyMessages' filter, "anything
         * else" means the rich-text news messages.
         */
        override fun getItemViewType(position: Int) = when (messages[position]) {
            is TextChatMessage -> 1
            is FileTransferChatMessage -> 2
            else -> 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
            // Rows created in code have no layout params. Setting MATCH_PARENT width here makes
            // them span the list.
            1 -> object : RecyclerView.ViewHolder(fullWidth(TextHistoryItemView(parent.context))) {}
            2 -> object : RecyclerView.ViewHolder(fullWidth(FileHistoryItemView(parent.context))) {}
            else -> RichTextHodler(LayoutInflater.from(parent.context).inflate(R.layout.item_news_summary_rich_text, parent, false))
        }

        /**
         * The rows are given width MATCH_PARENT and height WRAP_CONTENT as RecyclerView params,
         * the type the list expects of its children.
         */
        private fun fullWidth(row: View) = row.apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView
            // Only news rows use RichTextHodler. The other two holders wrap the history item
            // views, which the cast below takes as BasicHistoryItemView.
            if (holder is RichTextHodler) {
                // The news data is wrapped in NewsSummaryRVData. The tap starts the chat for
                // app.appId from the fragment.
                holder.bindHolder(NewsSummaryRVData(messages[position]), view.context) { fragment.startActivity(ChatDetailActivity.getIntent(view.context, app.appId)) }
            } else {
                (view as BasicHistoryItemView).refreshView(fragment, messages[position], app)
            }
        }
    }

    /** The tab of a page: its title in the tab view. */
    fun getTabView(activity: Activity?, position: Int): View =
        LayoutInflater.from(activity ?: fragment.requireContext()).inflate(R.layout.bing_tab_title, null).apply {
            // The title comes from getPageTitle, so tab and page stay in step.
            findViewById<TextView>(R.id.tvBingTabTitle).text = getPageTitle(position)
        }
}
