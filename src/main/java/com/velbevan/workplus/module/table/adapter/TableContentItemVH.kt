/*
 * Casts the row view once to TableContentItemView so binders reach it directly; any other view
 * type fails the cast.
 */
package com.velbevan.workplus.module.table.adapter

import android.view.View
import com.velbevan.workplus.module.table.component.TableContentItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class TableContentItemVH(itemView: View) : BaseViewHolder(itemView) {
    val tableContentItem: TableContentItemView = itemView as TableContentItemView
}
