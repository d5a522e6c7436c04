/*
 * Builds the rows of a message search result list from three kinds of row view chosen by flags on
 * each item. getDefItemViewType maps an item to type 0 (date header), 2 (free-version tip) or 1
 * (message content). onCreateDefViewHolder creates the matching view, and convert fills it on
 * every bind. Keywords given through setKeywords are shared adapter state read on each bind of a
 * content row, so rows bound earlier keep the old keywords until they are bound again.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView
import com.selnotro.atwork.utils.BlurViewHelper

import eightbitlab.com.blurview.BlurView

class SearchMessageContentAdapter(list: SearchMessageTimeLineList<SearchMessageItemData>,
                           private val window: Window,
                           private val fragmentManager: FragmentManager) :
    BaseQuickAdapter<SearchMessageItemData, MessageItemHolder>(list) {

    private var keywords = arrayOf<String>()

    /**
     * The kind of view the holder wraps decides the branch. Content rows get a blur overlay and
     * the search data, date rows get a title, and any other view is treated as the tip view.
     */
    override fun convert(helper: MessageItemHolder?, item: SearchMessageItemData) {
        helper?.item.let {
            if (it is SearchMessageContentItemView) {

                // Rows are recycled, so every bind sets the overlay again, whether or not the item
                // is hidden.
                it.findViewById<BlurView>(R.id.blurView).let { blurView ->
                    if (item.isNoVisibleItem) {
                        // blur overlay covers the whole item once its height is known
                        it.post{
                            blurView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, it.height)
                            BlurViewHelper.blurView(mContext, 2F, blurView, window)
                        }
                    }

                    // Visibility is reset on every bind, so a recycled row that was blurred for a
                    // hidden item shows no overlay for a visible one.
                    blurView.visibility = if(item.isNoVisibleItem) View.VISIBLE else View.GONE
                }

                it.setSearchItem(item, keywords, window)
            } else if (it is SearchResultDateItemView) {
                it.setTitle(item.mName)
            } else {
                (it as FreeTipView).refreshView()
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): MessageItemHolder {
        // The view type picks the row view; for example, an item with mIsTimeLine set yields 0,
        // which falls to the else branch and gives a SearchResultDateItemView.
        val view: LinearLayout = when(viewType) {
            1 -> SearchMessageContentItemView(mContext)
            2 -> FreeTipView(mContext, fragmentManager)
            else -> SearchResultDateItemView(mContext)
        }

        return MessageItemHolder(view)
    }

    override fun getDefItemViewType(position: Int): Int {
        // Assumes position holds an item. mIsTimeLine is checked first, so an item that is both a
        // timeline entry and a free-version entry becomes a date header (0).
        return getItem(position)!!.run {
            if (mIsTimeLine) return 0
            if (isFreeVersionItem) return 2
            1
        }
    }

    fun setKeywords(keywords: Array<String>) {
        this@SearchMessageContentAdapter.keywords = keywords
    }
}
