/*
 * Builds the ordered list of port checks to run. A fixed base set always comes first, then the
 * document check and the meeting check are appended only when the given policy enables each.
 */
package com.selnotro.atwork.modules.lite.model

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.support.ServicePortDetectionPolicy

object PortCheckSpecs {

    private val base: List<PortCheckSpec> = listOf(
        PortCheckSpec(8020, R.string.diagnosis_mobile_message_port, AddEnterpriseFailType.PORT_MOBILE_ERROR),
        PortCheckSpec(8021, R.string.diagnosis_pc_message_port, AddEnterpriseFailType.PORT_PC_ERROR),
        PortCheckSpec(9910, R.string.diagnosis_backend_port, AddEnterpriseFailType.PORT_BACKEND_ERROR),
        PortCheckSpec(9911, R.string.diagnosis_login_port, AddEnterpriseFailType.PORT_LOGIN_ERROR),
        PortCheckSpec(9912, R.string.diagnosis_application_port, AddEnterpriseFailType.PORT_APP_ERROR),
    )

    /**
     * These two are kept out of the base list so that resolve can add them conditionally.
     */
    private val document = PortCheckSpec(9921, R.string.diagnosis_document_port, AddEnterpriseFailType.PORT_DOCUMENT_ERROR)
    private val meeting = PortCheckSpec(9920, R.string.diagnosis_meeting_port, AddEnterpriseFailType.PORT_MEETING_ERROR)

    fun resolve(policy: ServicePortDetectionPolicy): List<PortCheckSpec> {
        // The result is always ordered as base entries, then document, then meeting. With both
        // flags off it equals the base list; with both on it ends with document followed by
        // meeting.
        return buildList {
            addAll(base)
            if (policy.documentPortEnabled) add(document)
            if (policy.meetingPortEnabled) add(meeting)
        }
    }
}
