package com.velbevan.db.service.repository

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.manager.OrganizationManager
import com.w6s.ctxApp

/** The user's place in an organisation: type 1 administers (owns) it, 0 is a member. */
class OrgRelationShip(val mUserId: String?, val mOrgCode: String?, val mType: Int)

/** The logged-in user's relations to their organisations, as the server lists them (call off the main thread). */
class OrgRelationShipRepository private constructor() {

    /** The relations of that type; none when the organisations can't be had. */
    fun queryRelationList(type: Int): List<OrgRelationShip> {
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        return OrganizationManager.getInstance().queryOrganizationsSync(ctxApp).orEmpty()
            .map { OrgRelationShip(userId, it.mOrgCode, if (it.isMeAdmin(ctxApp)) 1 else 0) }
            .filter { it.mType == type }
    }

    companion object {
        private val instance = OrgRelationShipRepository()

        @JvmStatic
        fun getInstance(): OrgRelationShipRepository = instance
    }
}
