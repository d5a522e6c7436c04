package com.selnotro.atwork.infrastructure.model.orgization

/** One of the user's organisations (the organisation manager's record). */
typealias Organization = com.selnotro.atwork.manager.OrganizationManager.Organization
