/*
 * Checks whether the WORKPLUS_MEET modular backend service is installed. allowOrNotify returns
 * that result and shows a toast tip when it is false, so callers can gate a feature with one call.
 */
package com.selnotro.atwork.modules.meeting.service

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ModularBackendService

object WpMeetServiceGate {

    /**
     * JvmStatic lets Java callers use this as a static method.
     */
    @JvmStatic
    fun isInstalled(): Boolean {
        return AtworkConfig.MODULARIZATION_CONFIG
            .isServiceInstalled(ModularBackendService.WORKPLUS_MEET)
    }

    @JvmStatic
    fun allowOrNotify(): Boolean {
        if (isInstalled()) {
            return true
        }
        AtworkToast.showResToast(R.string.wp_meet_service_not_installed_tip)
        return false
    }
}
