package com.velbevan.workplus.module.table.inter

import com.w6s.model.table.TableTemplate

/** Told when a template card, or its "more", is tapped. */
interface OnTableTemplateMoreClickListener {

    fun onItemMoreClick(tableTemplate: TableTemplate)

    fun onItemClick(tableTemplate: TableTemplate)
}
