package com.prirator.repository

import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocRolesResp
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** Requests about any docs-centre item; they block, so they run off the main thread. */
class CommonRepository {

    /** The logged-in user's role on the item; no rights (ACL 0) when it can't be had. */
    fun getCurrentItemAcl(req: DocCommonReq): DocRoleResp.Result {
        val result = HttpURLConnectionComponent.getInstance().getHttp(itemUrl(req, "role"))
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocRoleResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result else DocRoleResp.Result()
    }

    /** The item's members and their roles; null when they can't be had. */
    fun getItemRoles(req: DocCommonReq): List<DocRolesResp.Member>? {
        val result = HttpURLConnectionComponent.getInstance().getHttp(itemUrl(req, "roles"))
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocRolesResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result else null
    }

    private fun itemUrl(req: DocCommonReq, path: String) = UrlConstantManager.getInstance().verifyW6sApiUrl() +
            "volumes/${req.volumeId}/${req.itemId}/$path?volume_type=${req.volumeType}&owner_code=${req.ownerCode}" +
            "&access_token=${LoginUserInfo.getInstance().getLoginUserAccessToken(ctxApp)}"
}
