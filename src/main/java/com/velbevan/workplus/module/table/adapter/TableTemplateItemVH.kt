/*
 * Casts the row view once to TableTemplateItemView so binders reach it directly; any other view
 * type fails the cast.
 */
package com.velbevan.workplus.module.table.adapter

import android.view.View
import com.velbevan.workplus.module.table.component.TableTemplateItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder

class TableTemplateItemVH(itemView: View) : BaseViewHolder(itemView) {
    val tableTemplateItemView: TableTemplateItemView = itemView as TableTemplateItemView
}
