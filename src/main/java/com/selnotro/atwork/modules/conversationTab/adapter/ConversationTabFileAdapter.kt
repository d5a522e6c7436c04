/*
 * Shows a conversation tab's message search results as a mixed list of date headers, message rows
 * and an upgrade tip row. getDefItemViewType picks a type from each item's flags, and
 * onCreateDefViewHolder builds the matching custom view. convert then fills that view, reaching it
 * through MessageItemHolder.getItem. Message rows get the shared keywords and window, blur items
 * flagged as not visible, and pass icon clicks to the listener set by setChildListener.
 */
package com.selnotro.atwork.modules.conversationTab.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager

import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.modules.chat.component.ConversationTabMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.vipVersion.component.FreeTipView
import com.selnotro.atwork.utils.BlurViewHelper

import eightbitlab.com.blurview.BlurView

class ConversationTabFileAdapter(list: SearchMessageTimeLineList<SearchMessageItemData>, private var window: Window, private var fragmentManager: FragmentManager): BaseQuickAdapter<SearchMessageItemData, MessageItemHolder>(list as MutableList<SearchMessageItemData>) {

    /**
     * This stays empty until setKeywords is called. It is read at bind time, so a new array
     * applies only to rows bound afterwards.
     */
    private var keywords = arrayOf<String>()

    companion object {
        const val TYPE_TIME_LINE = 0x00
        const val TYPE_SEARCH_ITEM = 0x01
        const val TYPE_VIP_ITEM = 0x02
    }

    /**
     * Views are reused across positions, so blur visibility and click listeners are set again on
     * every bind to match the current item.
     */
    override fun convert(helper: MessageItemHolder?, item: SearchMessageItemData) {
        if(helper?.getItem() is ConversationTabMessageContentItemView) {
            val view = helper.getItem() as ConversationTabMessageContentItemView
            val blurView = view.findViewById<BlurView>(R.id.blurView)
            if(item.isNoVisibleItem) {
                // This is posted so it runs after layout, when view.height has been measured. The
                // blur then spans the full width (-1 is MATCH_PARENT) and the row's height.
                view.post {
                    val height = view.height
                    blurView.layoutParams = RelativeLayout.LayoutParams(-1, height)
                    BlurViewHelper.blurView(mContext, 2f, blurView, window)
                }
            }
            blurView.visibility = if(item.isNoVisibleItem) View.VISIBLE else View.GONE
            view.setSearchItem(item, keywords, window)
            view.findViewById<ImageView>(R.id.iv_pos_message).setOnClickListener {
                mListener?.posMessage(item)
            }
            view.findViewById<ImageView>(R.id.iv_more).setOnClickListener {
                mListener?.itemMore(view.findViewById(R.id.iv_pos_message), item)
            }
        }else if(helper?.getItem() is SearchResultDateItemView) {
            (helper.getItem() as SearchResultDateItemView).setTitle(item.mName)
        }else {
            (helper?.getItem() as FreeTipView).refreshView()
        }
    }

    /**
     * An unknown view type falls back to a date view.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): MessageItemHolder {
        val layout = when(viewType) {
            TYPE_TIME_LINE -> SearchResultDateItemView(mContext)
            TYPE_SEARCH_ITEM -> ConversationTabMessageContentItemView(mContext)
            TYPE_VIP_ITEM -> FreeTipView(mContext, fragmentManager)
            else -> SearchResultDateItemView(mContext)
        }
        return MessageItemHolder(layout)
    }

    override fun getDefItemViewType(position: Int): Int {
        // The time-line flag is tested before the free-version flag, so an item with both is shown
        // as a date header.
        val item = getItem(position)!!
         return when {
            item.mIsTimeLine -> TYPE_TIME_LINE
            item.isFreeVersionItem -> TYPE_VIP_ITEM
            else -> TYPE_SEARCH_ITEM
        }
    }

    fun setKeywords(keywords: Array<String>) {
        this.keywords = keywords
    }

    /**
     * This stays null until setChildListener is called, and the safe calls make icon clicks do
     * nothing until then.
     */
    private var mListener: ChildFuncListener? = null

    fun setChildListener(listener: ChildFuncListener) {
        mListener = listener
    }
}
