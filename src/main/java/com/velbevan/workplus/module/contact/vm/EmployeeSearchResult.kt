/*
 * Pairs employee search results with the generation of the request that produced them.
 */
package com.velbevan.workplus.module.contact.vm

import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult

data class EmployeeSearchResult(
    val generation: Long,
    val employees: ArrayList<EmployeeResult>,
)
