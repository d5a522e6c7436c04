/*
 * Answers a create-app route with a toast only. OrganizationManagementRoutePolicy.canManage weighs
 * the login state, the backend modularization flag, the current organization and whether it allows
 * invites. It picks the open-on-PC message when allowed and the no-permission message otherwise.
 */
package com.selnotro.atwork.modules.route.action

import android.content.Context
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.organization.invite.service.OrganizationInviteService
import com.selnotro.atwork.modules.route.model.RouteParams

class CreateAppRouteAction(routeParams: RouteParams?) : RouteAction(routeParams) {

    override fun action(context: Context) {
        // canManage needs a non-null organization, so with no current organization the !! below
        // throws.
        val org = PersonalShareInfo.getInstance().getCurrentOrg(context)

        val canCreate = OrganizationManagementRoutePolicy
                .canManage(
                        LoginUserInfo.getInstance().isLogin(context),
                        AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
                        org!!,
                        OrganizationInviteService.canInvite(org))

        AtworkToast.showResToast(
                if (canCreate) {
                    R.string.modularization_route_open_on_pc
                } else {
                    R.string.modularization_route_no_permission
                }
        )
    }
}
