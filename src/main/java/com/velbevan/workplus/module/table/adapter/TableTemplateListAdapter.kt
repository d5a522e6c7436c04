/*
 * Binds a list of TableTemplate rows, each drawn by a TableTemplateItemView built in code that
 * gets the fragment and the more-click listener when it is created. On every bind, convert hands
 * the row its template, which may be null.
 */
package com.velbevan.workplus.module.table.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.velbevan.workplus.module.table.component.TableTemplateItemView
import com.velbevan.workplus.module.table.inter.OnTableTemplateMoreClickListener
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.w6s.model.table.TableTemplate

class TableTemplateListAdapter(
        private val fragment: Fragment,
        private val tableList: ArrayList<TableTemplate>,
        private val listener: OnTableTemplateMoreClickListener?
) : BaseQuickAdapter<TableTemplate, TableTemplateItemVH>(tableList) {

    private var isSelectedMode: Boolean = false
    var shouldLoadMore: Boolean = false

    fun setSelectMode(selectMode: Boolean) {
        this.isSelectedMode = selectMode
        // Rebinds every row so each one redraws from its current template.
        this.notifyDataSetChanged()
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): TableTemplateItemVH {
        val itemView: TableTemplateItemView = TableTemplateItemView(fragment, listener)
        return TableTemplateItemVH(itemView)
    }

    override fun convert(helper: TableTemplateItemVH?, item: TableTemplate?) {
        helper?.tableTemplateItemView?.setTemplate(item)
    }
}
