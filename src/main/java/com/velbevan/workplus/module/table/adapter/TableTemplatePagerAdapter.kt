/*
 * Supplies the pages and tab headers of a template ViewPager, one TableTemplatePagerView per
 * position sharing one TableTemplateVM. Pages are built once per position and cached, so
 * destroyItem only detaches a view and instantiateItem re-attaches the same instance. onRefresh
 * pushes a refresh into the cached pages, and getTabView builds a header titled by getPageTitle.
 */
package com.velbevan.workplus.module.table.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import com.velbevan.workplus.module.table.component.TableTemplatePagerView
import com.velbevan.workplus.module.table.vm.TableTemplateVM
import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace
import com.selnotro.atwork.R

class TableTemplatePagerAdapter(
        private val fragment: Fragment,
        private val templateVM: TableTemplateVM,
        private val tablePagerList: ArrayList<Int>
) : PagerAdapter() {

    /**
     * Keeps every page built so far, keyed by position, for reuse after detaching.
     */
    private val viewCacheMap = HashMap<Int, TableTemplatePagerView>()

    fun onRefresh() {
        // Visits keys 0 up to the cache size; with pages 0 and 1 cached, both refresh, each with
        // its own position.
        for (i in 0 until viewCacheMap.size) {
            viewCacheMap[i]?.onRefresh(i)
        }
    }

    override fun getCount(): Int {
        return tablePagerList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so identity is enough to match it.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        return if (viewCacheMap.containsKey(position)) {
            // This view was only detached earlier, so it is re-added with its state intact.
            container.addView(viewCacheMap[position]!!)
            viewCacheMap[position]!!
        } else {
            val view = TableTemplatePagerView(fragment, templateVM, position)
            viewCacheMap[position] = view
            container.addView(view)
            view
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, viewObject: Any) {
        container.removeView(viewObject as View)
    }

    fun getTabView(context: Context?, position: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.bing_tab_title, null)
        val tvTitle = view.findViewById<TextView>(R.id.tvBingTabTitle)
        tvTitle.text = getPageTitle(position)
        tvTitle.setAppTypeFace()
        return view
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragment.requireContext().getString(
                when (position) {
                    // Position 1 gets the self-defined title; 0 and every other position get the
                    // library title.
                    1 -> R.string.table_template_self_def
                    else -> R.string.table_template_lib
                }
        )
    }
}
