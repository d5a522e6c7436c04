/*
 * Lets an async result update the view only if its view generation still matches the current one,
 * a binding exists and the lifecycle is started.
 */
package com.selnotro.atwork.modules.organization.invite.model

internal object OrganizationInviteCallbackPolicy {
    fun canRender(
        requestViewGeneration: Int,
        currentViewGeneration: Int,
        hasBinding: Boolean,
        isLifecycleStarted: Boolean
    ): Boolean {
        return requestViewGeneration == currentViewGeneration && hasBinding && isLifecycleStarted
    }
}
