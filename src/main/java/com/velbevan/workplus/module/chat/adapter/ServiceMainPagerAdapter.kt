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
import com.selnotro.atwork.modules.newsSummary.adapter.NewsSummaryAdapter
import com.selnotro.atwork.modules.newsSummary.data.NewsSummaryRVData
import com.velbevan.workplus.module.chat.fragment.ServiceMainFragment
import com.velbevan.workplus.module.chat.vm.ServiceMainVM

/** The pages of a service account's main page: its history messages; a tap opens the account's chat. */
class ServiceMainPagerAdapter(
    private val fragment: ServiceMainFragment,
    private val serviceMainVM: ServiceMainVM,
    private val app: AppBundles
) : PagerAdapter() {

    override fun getCount(): Int = 1

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun getPageTitle(position: Int): CharSequence = fragment.getString(R.string.service_history_messages)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val rows = serviceMainVM.historyMessages(app).map { NewsSummaryRVData(it) }
        val page = if (rows.isEmpty()) {
            TextView(context).apply {
                setText(R.string.service_no_history_messages)
                gravity = Gravity.CENTER
            }
        } else {
            RecyclerView(context).apply {
                id = R.id.rv_service_history_messages
                layoutManager = LinearLayoutManager(context)
                adapter = NewsSummaryAdapter(rows) { fragment.startActivity(ChatDetailActivity.getIntent(context, app.appId)) }
            }
        }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }

    /** The tab of a page: its title in the tab view. */
    fun getTabView(activity: Activity?, position: Int): View =
        LayoutInflater.from(activity ?: fragment.requireContext()).inflate(R.layout.bing_tab_title, null).apply {
            findViewById<TextView>(R.id.tvBingTabTitle).text = getPageTitle(position)
        }
}
