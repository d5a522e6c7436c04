package com.velbevan.workplus.module.table.model

import com.w6s.model.table.TableTemplate

/**
 * A row of the grouped template list: a group title (type 0), a group's templates (type 1) or
 * the "no template" row of an empty group (type -1).
 */
class TableTemplateGroupItem {

    var title: String = ""

    var type: Int = 0

    val templateList = ArrayList<TableTemplate>()
}
