package com.selnotro.atwork.modules.organization.invite.model

/** The two SMS forms, for joining and for leaving; wireValue is the type the server takes. */
enum class InviteSmsFormType(val wireValue: String) {
    CHECK_IN("check_in"),
    CHECK_OUT("check_out")
}
