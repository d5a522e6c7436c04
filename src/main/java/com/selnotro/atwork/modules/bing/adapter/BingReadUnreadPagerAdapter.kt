/*
 * Builds one scrolling page per entry of types. Each page is a vertical list of member titles,
 * taken from the bing's unconfirmed list for type 0 and from its confirmed list for any other
 * type. members is the one place that picks the list, and both getPageTitle and instantiateItem
 * read it, so a tab's count matches its rows. Pages are built in code and are added to or removed
 * from the pager's container directly.
 */
package com.selnotro.atwork.modules.bing.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.selnotro.atwork.R
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingMember

/** The receivers' pages of a bing: type 0 those who have not confirmed it, type 1 those who have. */
class BingReadUnreadPagerAdapter(
    private val context: Context,
    private val types: ArrayList<Int>,
    private val bing: Bing?
) : PagerAdapter() {

    /**
     * A null bing or a null list gives an empty list, so the page is empty and its count reads
     * zero.
     */
    private fun members(position: Int): List<BingMember> =
        if (0 == types[position]) bing?.unConfirmList.orEmpty() else bing?.confirmList.orEmpty()

    override fun getCount(): Int = types.size

    override fun isViewFromObject(view: View, any: Any): Boolean = view === any

    override fun getPageTitle(position: Int): CharSequence = context.getString(
        if (0 == types[position]) R.string.bing_unconfirmed_count else R.string.bing_confirmed_count, members(position).size
    )

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        members(position).forEach { member ->
            list.addView(TextView(context).apply {
                text = member.title
                textSize = 15f
                setPadding(32, 24, 32, 24)
            })
        }
        val page = ScrollView(context).apply { addView(list) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        // any is the ScrollView that instantiateItem returned for this position.
        container.removeView(any as View)
    }

    /** The tab of a page: its title in the bing tab view. */
    fun getTabView(activity: Activity, position: Int): View =
        LayoutInflater.from(activity).inflate(R.layout.bing_tab_title, null).apply {
            findViewById<TextView>(R.id.tvBingTabTitle).text = getPageTitle(position)
        }
}
