/*
 * Holds main-flow helpers that Java sees as static members of MainFlowEntryActionKt.
 * isInviteMemberLegalForSession packs the session layout, the modularization flag and the cached
 * invite permission into an OrganizationInviteEntryContext and asks OrganizationInviteEntryPolicy
 * whether the session menu should show the invite entry. chatListPopupActionOrder fixes which
 * actions the chat list popup lists and in what order.
 */
@file:JvmName("MainFlowEntryActionKt")

package com.selnotro.atwork.modules.main.model

import com.selnotro.atwork.modules.organization.invite.model.CachedOrganizationInvitePermission
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteEntryContext
import com.selnotro.atwork.modules.organization.invite.model.OrganizationInviteEntryPolicy

/**
 * Only `IN_CHAT_LIST_W6S` counts as the chat list. A null or other layout passes `isStandardSession =
 * false` to the policy.
 */
fun isInviteMemberLegalForSession(
    mainParentLayout: MainParentLayout?,
    isBackendModularizationEnabled: Boolean,
    permission: CachedOrganizationInvitePermission?,
): Boolean {
    // The result is the policy's answer unchanged; this function only builds the context and adds
    // no rule of its own.
    return OrganizationInviteEntryPolicy.shouldShowSessionMenu(
        OrganizationInviteEntryContext(
            isBackendModularizationEnabled = isBackendModularizationEnabled,
            isStandardSession = mainParentLayout == MainParentLayout.IN_CHAT_LIST_W6S,
            permission = permission,
        )
    )
}

/**
 * Seven actions in a fixed sequence; actions such as CALENDAR or SEARCH are not in it.
 */
val chatListPopupActionOrder: List<MainFlowEntryAction> = listOf(
    MainFlowEntryAction.NEW_DISCUSSION_CHAT,
    MainFlowEntryAction.NEW_CHANNEL,
    MainFlowEntryAction.ADD_FRIEND,
    MainFlowEntryAction.INVITE_ORGANIZATION_MEMBER,
    MainFlowEntryAction.SCAN_QR_CODE,
    MainFlowEntryAction.WORK_STATUS,
    MainFlowEntryAction.TASK,
)
