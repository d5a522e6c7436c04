/*
 * A page of results for one node, where replace chooses overwrite or append in mergePage.
 */
package com.velbevan.workplus.module.contact.vm

import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

data class EmployeeTreePageResult(
    val nodeId: String,
    val generation: Long,
    private val requestId: Long,
    val replace: Boolean,
    val models: ArrayList<OrganizationResult>,
)
