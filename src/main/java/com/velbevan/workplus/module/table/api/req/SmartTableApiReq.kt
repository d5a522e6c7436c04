/*
 * Collects organization, table, category, keyword, skip and limit values plus title, summary, icon
 * and cover for smart table requests.
 */
package com.velbevan.workplus.module.table.api.req

import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.w6s.ctxApp

/**
 * orgId is read from the current organization on each construction; limit is fixed at 20, and
 * summary, icon and cover can be set only through the constructor.
 */
class SmartTableApiReq(
        var orgId: String = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp),
        var tableId: String = "",
        val categoryId: String = "",
        var skip: Int = 0,
        val limit: Int = 20,
        var kw: String = "",
        var title: String = "",
        private var summary: String = "",
        private var icon: String = "",
        private var cover: String = "",
        var id: String = ""
)
