package com.velbevan.workplus.module.contact.inter

import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult

/** Told when a row of the tree is tapped, and when a department row asks to be opened. */
interface OnOrgNodeExpandListener {
    fun onItemClick(contactModel: ContactModel)

    fun onExpand(contactModel: OrganizationResult)
}
