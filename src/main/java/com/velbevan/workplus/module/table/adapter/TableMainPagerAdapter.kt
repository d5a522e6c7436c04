/*
 * Supplies the pages and tab headers of a ViewPager of table lists, one TableContentPagerView per
 * position, all sharing one SmartTableVM and listener. Each position's page is built once and
 * cached, so paging away only detaches it and paging back re-attaches the same instance. onRefresh
 * pushes a refresh into the cached pages, and getTabView builds a header whose text comes from
 * getPageTitle.
 */
package com.velbevan.workplus.module.table.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.velbevan.workplus.module.table.component.TableContentPagerView
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.module.table.vm.SmartTableVM
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R

class TableMainPagerAdapter(
        private val fragment: Fragment,
        private val mainVM: SmartTableVM,
        private val tablePagerList: ArrayList<Int>,
        private val listener: OnTableMoreClickListener?
) : PagerAdapter() {

    /**
     * Keeps every page built so far, keyed by position; nothing removes entries, so page state
     * outlives destroyItem.
     */
    private val viewCacheMap = HashMap<Int, TableContentPagerView>()

    fun onRefresh() {
        // Visits keys 0 up to the cache size, so with pages 0 and 1 cached both refresh, each told
        // its own position.
        for (i in 0 until viewCacheMap.size) {
            viewCacheMap[i]?.onRefresh(i)
        }
    }

    override fun getCount(): Int {
        // Only the list's size is read; its values do not choose page content.
        return tablePagerList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        return if (viewCacheMap.containsKey(position)) {
            // A cached page was only detached by destroyItem, so it is added back rather than
            // rebuilt.
            container.addView(viewCacheMap[position]!!)
            viewCacheMap[position]!!
        } else {
            val view = TableContentPagerView(fragment, this, mainVM, position, listener)
            viewCacheMap[position] = view
            container.addView(view)
            view
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        container.removeView(viewObject as View)
    }

    fun getTabView(context: Context?, position: Int): View {
        // Inflated with no parent, so the caller decides where the header is attached.
        val view = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvBingTabTitle)
        tvTitle.text = getPageTitle(position)
        tvTitle.setAppTypeFace()
        return view
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragment.requireContext().getString(
                when (position) {
                    1 -> R.string.table_my_create
                    2 -> R.string.table_my_assistant
                    3 -> R.string.table_my_edit_form
                    else -> R.string.table_recent_create
                }
        )
    }
}
