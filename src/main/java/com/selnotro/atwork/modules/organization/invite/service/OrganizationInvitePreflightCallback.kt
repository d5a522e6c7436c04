package com.selnotro.atwork.modules.organization.invite.service

import com.selnotro.atwork.api.sdk.organization.invite.model.OrganizationPreflightResult

/** Hears, on the main thread, how a preflight refresh ended. */
interface OrganizationInvitePreflightCallback {
    fun onSuccess(result: OrganizationPreflightResult)
    fun onFailure(error: Throwable)
}
