/*
 * Turns a failure into a string resource id. Only an OrganizationInviteApiException is mapped, by
 * its businessStatus through ModularClientApiErrorMapper; any other throwable yields 0, which is
 * not a valid resource id.
 */
package com.selnotro.atwork.modules.organization.invite.model

import androidx.annotation.StringRes

import com.selnotro.atwork.api.sdk.organization.invite.OrganizationInviteApiException
import com.selnotro.atwork.modules.auth.model.ModularClientApiErrorMapper

object OrganizationInviteErrorMapper {

    @StringRes
    fun messageRes(throwable: Throwable): Int {
        val inviteException = throwable as? OrganizationInviteApiException
        return inviteException?.let { ModularClientApiErrorMapper.messageRes(it.businessStatus) } ?: 0
    }
}
