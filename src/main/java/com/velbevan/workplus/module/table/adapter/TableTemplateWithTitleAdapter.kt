/*
 * Shows template groups as a mixed list in which each item's type picks its row: -1 a no-data row,
 * 0 a title row, and any other value a group of templates. The rows are views built in code rather
 * than inflated layouts. Binding sets the text of title rows and hands whole groups to group rows.
 */
package com.velbevan.workplus.module.table.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velbevan.workplus.module.table.component.TableNoDataItemView
import com.velbevan.workplus.module.table.component.TableTemplateGroupItemView
import com.velbevan.workplus.module.table.component.TableTitleItemView
import com.velbevan.workplus.module.table.inter.OnTableTemplateMoreClickListener
import com.velbevan.workplus.module.table.model.TableTemplateGroupItem

class TableTemplateWithTitleAdapter(
    private val fragment: Fragment,
    private val datas: ArrayList<TableTemplateGroupItem>,
    private val listener: OnTableTemplateMoreClickListener?
) : BaseQuickAdapter<TableTemplateGroupItem, BaseViewHolder>(-1, datas) {

    override fun getItemId(position: Int): Long {
        // The row id comes from the item's title hash, with header rows removed first. If no item
        // matches or it has no title, the position is used, so with one header, position 0 gets id
        // 0.
        return getItemOrNull(position - headerLayoutCount)?.title?.hashCode()?.toLong() ?: position.toLong()
    }

    override fun getDefItemViewType(position: Int): Int {
        // Reads the type of the item at this position, less the header count, which picks the row
        // kind.
        return getItem(position - headerLayoutCount).type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            when (viewType) {
                -1 -> {
                    TableNoDataItemView(fragment.requireActivity())
                }
                0 -> {
                    TableTitleItemView(fragment.requireActivity())
                }
                else -> {
                    TableTemplateGroupItemView(fragment, listener)
                }
            }
        )
    }

    override fun convert(holder: BaseViewHolder, item: TableTemplateGroupItem) {
        // Picks the bind by the row's view class; no-data rows have nothing to bind.
        when (val itemView = holder.itemView) {
            is TableTitleItemView -> {
                itemView.mTvTitle.text = item.title
            }
            is TableTemplateGroupItemView -> {
                itemView.setTemplates(item)
            }
            is TableNoDataItemView -> {

            }
        }
    }
}
