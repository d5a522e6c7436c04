/*
 * Binds a flat list of title and tab rows and answers the drag library from that list alone. A row
 * is a title when its tab is null, and that one test picks the view type, the id, what is bound,
 * whether a drag may start and where a drop may land. The adapter never reorders dataList itself.
 * onMoveItem passes the positions to the listener, which must change the list this adapter shares.
 * Both drag start and drag finish rebind every row so that the new order shows.
 */
package com.selnotro.atwork.modules.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.modules.main.model.TabsSortTabItem
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractDraggableItemViewHolder

/**
 * The rows of the tab-order screen: section titles stay in place, tabs are dragged by long press.
 * A drop is handed to the listener, which reorders the data and refreshes the list.
 */
class BeeWorksTabsSortAdapter(private val dataList: List<TabsSortTabItem>) :
    RecyclerView.Adapter<AbstractDraggableItemViewHolder>(), DraggableItemAdapter<AbstractDraggableItemViewHolder> {

    /**
     * Receives finished drags, with the positions the drag library passes to onMoveItem.
     */
    interface OnTabsChangedListener {
        fun onMoveItem(fromPosition: Int, toPosition: Int)

        fun onAddOrRemove(position: Int)
    }

    private var listener: OnTabsChangedListener? = null

    init {
        // Row ids come from getItemId, so a moved row keeps its id and the list can follow it from
        // one position to another.
        setHasStableIds(true)
    }

    fun setOnMovedItemChangedListener(listener: OnTabsChangedListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = dataList.size

    override fun getItemViewType(position: Int): Int = if (dataList[position].tab == null) TYPE_TITLE else TYPE_TAB

    override fun getItemId(position: Int): Long {
        val item = dataList[position]
        // A tab uses its id's hash, and a title uses the hash of "title:" plus its text. So a
        // title "Apps" and a tab whose id is "Apps" get different ids.
        return item.tab?.id?.hashCode()?.toLong() ?: ("title:" + item.title).hashCode().toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractDraggableItemViewHolder {
        val layout = if (viewType == TYPE_TITLE) R.layout.component_beeworks_custom_sort_tab_item_title else R.layout.component_beeworks_custom_sort_tab_item
        return Holder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: AbstractDraggableItemViewHolder, position: Int) {
        val item = dataList[position]
        val name = holder.itemView.findViewById<TextView>(R.id.tv_tab_sort_name)
        val tab = item.tab
        // Title rows show only their text; only tab rows have their icon bound.
        if (tab == null) {
            name.text = item.title
            return
        }
        name.text = TabHelper.getTabDisplayName(holder.itemView.context, tab)
        TabHelper.loadTabIcon(holder.itemView.findViewById<ImageView>(R.id.iv_tab_sort_icon), tab.iconUnSelected)
    }

    /**
     * Only tab rows can be picked up, so a long press on a title does nothing.
     */
    override fun onCheckCanStartDrag(holder: AbstractDraggableItemViewHolder, position: Int, x: Int, y: Int): Boolean =
        dataList[position].tab != null

    /** Tabs move among the tab rows only, never above the title. */
    override fun onGetItemDraggableRange(holder: AbstractDraggableItemViewHolder, position: Int): ItemDraggableRange? {
        // With rows [title, A, B, title, C], first is 1 and last is 4, so the range holds the
        // second title; onCheckCanDrop keeps a tab from landing on it. With no tab rows the range
        // is null.
        val first = dataList.indexOfFirst { it.tab != null }
        val last = dataList.indexOfLast { it.tab != null }
        return if (first < 0) null else ItemDraggableRange(first, last)
    }

    override fun onMoveItem(fromPosition: Int, toPosition: Int) {
        // A drop at the position the drag started from is not reported.
        if (fromPosition == toPosition) return
        listener?.onMoveItem(fromPosition, toPosition)
    }

    override fun onCheckCanDrop(draggingPosition: Int, dropPosition: Int): Boolean = dataList[dropPosition].tab != null

    override fun onItemDragStarted(position: Int) {
        notifyDataSetChanged()
    }

    override fun onItemDragFinished(fromPosition: Int, toPosition: Int, result: Boolean) {
        notifyDataSetChanged()
    }

    private class Holder(itemView: View) : AbstractDraggableItemViewHolder(itemView)

    private companion object {
        const val TYPE_TITLE = 0
        const val TYPE_TAB = 1
    }
}
