package com.velbevan.workplus.module.table.inter

import com.w6s.model.table.SmartTable

/** Told when a table row's "more" is tapped, to show its action sheet. */
interface OnTableMoreClickListener {

    fun onItemMoreClick(table: SmartTable)
}
