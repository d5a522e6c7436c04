package com.selnotro.atwork.modules.contact.util

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

object ContactInfoViewUtil {

    /** In a scope pick a department may always be unticked, ticked only while it is not picked already. */
    @JvmStatic
    fun canEmployeeTreeOrgSelect(organization: OrganizationResult, selected: List<ShowListItem>): Boolean =
        organization.selected || selected.none { it.id == organization.id }
}
