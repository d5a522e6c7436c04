/*
 * Shows one group of table templates as a two-column grid and sends long presses on its items to
 * the shared more-actions listener. setTemplates must run before anything is shown, because the
 * grid's adapter and layout manager are only set up there.
 */
package com.velbevan.workplus.module.table.component

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.table.adapter.TableTemplateListAdapter
import com.velbevan.workplus.module.table.inter.OnTableTemplateMoreClickListener
import com.velbevan.workplus.module.table.model.TableTemplateGroupItem
import com.selnotro.atwork.databinding.ViewTableTemplateGroupItemViewBinding
import com.w6s.model.table.TableTemplate

class TableTemplateGroupItemView(val fragment: Fragment, val listener: OnTableTemplateMoreClickListener?) : LinearLayout(fragment.requireActivity()) {

    private var tableTemplateListAdapter: TableTemplateListAdapter? = null
    /**
     * The binding is inflated into this view when it is built, so its child views exist before
     * setTemplates is called.
     */
    val binding = inflate(ViewTableTemplateGroupItemViewBinding::inflate)

    fun setTemplates(item: TableTemplateGroupItem) {
        // Each call builds a new adapter over the group's list and replaces the previous adapter,
        // along with its long-click handler.
        tableTemplateListAdapter = TableTemplateListAdapter(fragment, item.templateList, listener)
        binding.rvTemplateGroup.layoutManager = GridLayoutManager(context, 2)
        binding.rvTemplateGroup.adapter = tableTemplateListAdapter
        // Returning true in every branch consumes the long press, so no ordinary click follows it.
        tableTemplateListAdapter?.setOnItemLongClickListener { adapter, view, position ->
            // the first position offers no more-actions
            if (position == 0) return@setOnItemLongClickListener true
            // The position indexes templateList directly because the adapter was built from that
            // same list.
            listener?.onItemMoreClick(item.templateList[position] as TableTemplate)
            true
        }
    }
}
