/*
 * Binds a list of SmartTable rows, each drawn by a TableContentItemView built in code. The
 * fragment and the more-click listener are handed over when a row is created, and the table,
 * search key and list type on every bind.
 */
package com.velbevan.workplus.module.table.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.table.component.TableContentItemView
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.w6s.model.table.SmartTable

class TableMainListAdapter(
        private val fragment: Fragment,
        private val tableList: ArrayList<SmartTable>,
        private val type: Int,
        private val listener: OnTableMoreClickListener?
) : BaseQuickAdapter<SmartTable, TableContentItemVH>(tableList) {

    private var isSelectedMode: Boolean = false
    var shouldLoadMore: Boolean = false

    /**
     * Sent to every row on each bind, together with type, so a new value shows only after the rows
     * rebind.
     */
    var key: String = ""

    fun setSelectMode(selectMode: Boolean) {
        this.isSelectedMode = selectMode
        // Rebinds every row, which also pushes the current key to each of them.
        this.notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): TableContentItemVH {
        val itemView: TableContentItemView = TableContentItemView(fragment, listener)
        return TableContentItemVH(itemView)
    }

    override fun convert(helper: TableContentItemVH?, item: SmartTable?) {
        helper?.tableContentItem?.setTable(item, key, type)
    }
}
