/*
 * Turns an organization route URI into a launch of the invite screen. It reads the query
 * arguments, stops unless the action is inviteMember, resolves the target organization code, and
 * checks management rights before launching; if that check fails, it shows a no-permission toast
 * instead.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.organization.invite.activity.OrganizationInviteActivity
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.modules.route.model.RouteParams

class OrganizationRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {
    override fun action(context: Context) {
        // With no route params or no URI there is nothing to read, so the action does nothing.
        val uri = routeParams?.uri ?: return
        // Both the "orgCode" and "orgcode" spellings are read because query parameter names are
        // case-sensitive; orgCode takes precedence when both are present.
        val routeArguments = OrganizationInviteRouteArguments(
            action = uri.getQueryParameter("action"),
            orgCode = uri.getQueryParameter("orgCode"),
            legacyOrgCode = uri.getQueryParameter("orgcode")
        )
        if (!routeArguments.isInviteMemberAction()) {
            return
        }

        val currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        // Falls back to the current organization when the URI names none; an empty result then
        // fails the policy's blank check.
        val targetOrgCode = routeArguments.resolveOrgCode(currentOrgCode)
        val canManage = OrganizationManagementRoutePolicy.canManage(
            LoginUserInfo.getInstance().isLogin(context),
            AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
            targetOrgCode,
            OrganizationInviteService.canInvite(targetOrgCode)
        )
        // Management is refused unless all four conditions hold, so the user gets a toast instead
        // of the invite screen.
        if (!canManage) {
            AtworkToast.showResToast(R.string.modularization_route_no_permission)
            return
        }

        context.startActivity(OrganizationInviteActivity.getIntent(context, targetOrgCode))
    }
}
