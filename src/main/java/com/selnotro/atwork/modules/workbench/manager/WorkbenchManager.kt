package com.selnotro.atwork.modules.workbench.manager

import com.selnotro.atwork.infrastructure.model.workbench.Workbench

/** The workbench of the current organisation, which the main screen shows as a tab. */
object WorkbenchManager {

    /** Without its cards; null while the current organisation has none (or it is not loaded). */
    @Volatile
    var currentOrgWorkbenchWithoutContent: Workbench? = null

    fun isCurrentOrgWorkbenchLegal(): Boolean = currentOrgWorkbenchWithoutContent != null
}
