package com.prirator.repository

import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocRolesResp
import com.prirator.model.VolumeInfo
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import org.json.JSONObject

/** Requests about any docs-centre item; they block, so they run off the main thread. */
class CommonRepository {

    /** The logged-in user's role on the item; no rights (ACL 0) when it can't be had. */
    fun getCurrentItemAcl(req: DocCommonReq): DocRoleResp.Result {
        val result = HttpURLConnectionComponent.getInstance().getHttp(DocsCenterUrlConstantManager.getInstance().getRoleInItem(req))
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocRoleResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result else DocRoleResp.Result()
    }

    /** The item's members and their roles; null when they can't be had. */
    fun getItemRoles(req: DocCommonReq): List<DocRolesResp.Member>? {
        val result = HttpURLConnectionComponent.getInstance().getHttp(DocsCenterUrlConstantManager.getInstance().getDocRoles(req))
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocRolesResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result else null
    }

    /** The volume's settings (read-only, watermark); the defaults when they can't be had. */
    fun getVolumeInfo(req: DocCommonReq): VolumeInfo {
        val result = HttpURLConnectionComponent.getInstance().getHttp(DocsCenterUrlConstantManager.getInstance().getVolumeInfo(req))
        val info = if (result.isNetSuccess) JSONObject(result.result).optJSONObject("result") else null
        return info?.let { NetGsonHelper.fromNetJson(it.toString(), VolumeInfo::class.java) } ?: VolumeInfo()
    }

    /** Runs the request's ops on the item (ops=edit gives the ids to edit it by); empty ids when refused. */
    fun doItemOps(req: DocCommonReq): DocEditResp.Result {
        val result = HttpURLConnectionComponent.getInstance().postHttp(DocsCenterUrlConstantManager.getInstance().doDocItemByOps(req), "{}")
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocEditResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result else DocEditResp.Result()
    }
}
