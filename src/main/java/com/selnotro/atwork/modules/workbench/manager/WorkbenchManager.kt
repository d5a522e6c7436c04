// Provisional (login helper): may be replaced by the main screen's version
package com.selnotro.atwork.modules.workbench.manager

/** The workbench of the current organisation, which the main screen shows as a tab. */
object WorkbenchManager {

    /** Whether the current organisation has a workbench; none is loaded before the main screen's part comes. */
    fun isCurrentOrgWorkbenchLegal(): Boolean = false
}
