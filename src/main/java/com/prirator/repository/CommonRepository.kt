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
import android.app.Activity
import androidx.fragment.app.Fragment
import com.prirator.R
import com.prirator.model.Doc
import com.prirator.utli.checkInputName
import com.prirator.utli.toastMessage
import com.w6s.ctxApp

/** Requests about any docs-centre item; they block, so they run off the main thread. */
class CommonRepository {

    /** The logged-in user's role on the item; no rights (ACL 0) when it can't be had. */
    fun getCurrentItemAcl(req: DocCommonReq): DocRoleResp.Result {
        val result = HttpURLConnectionComponent.getInstance().getHttp(DocsCenterUrlConstantManager.getInstance().getRoleInItem(req))
        val resp = if (result.isNetSuccess) NetGsonHelper.fromNetJson(result.result, DocRoleResp::class.java) else null
        return if (resp != null && resp.status == 0) resp.result ?: DocRoleResp.Result() else DocRoleResp.Result()
    }

    /** The user's role on the item with the item itself; null when it can't be had. */
    fun getDocRole(req: DocCommonReq): DocRoleResp.Result? = getCurrentItemAcl(req).takeIf { it.item != null }

    /** Renames the item; the renamed item, or null when refused (an empty or taken name, no right). */
    fun renameItem(activity: Activity, req: DocCommonReq, newName: String): Doc? {
        req.ops = "rename"
        if (!checkInputName(activity, newName)) return null
        DocNet.post(DocsCenterUrlConstantManager.getInstance().doDocItemByOps(req), JSONObject().put("name", newName).toString()) ?: return null
        return getDocRole(req)?.doc
    }

    fun renameDoc(req: DocCommonReq, newName: String, fragment: Fragment): Result<Doc> =
        renameItem(fragment.requireActivity(), req, newName)?.let { Result.success(it) } ?: Result.failure(IllegalStateException("not renamed"))

    /** The version named in the request's params (history_id) becomes the file's content again. */
    fun setLatestVersion(req: DocCommonReq) {
        if (DocNet.post(DocsCenterUrlConstantManager.getInstance().setDocHistoryAsLatestVersion(req), req.params) != null) {
            toastMessage(ctxApp.getString(R.string.doc_set_latest_done))
        }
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
