package com.prirator.service

import android.app.Activity
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.DocShower
import com.prirator.repository.RepositoryManager
import com.prirator.utli.showErrorToast
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import org.json.JSONObject

/** The request about one item of a list. */
fun makeItemRequest(activity: Activity?, docShower: DocShower): DocCommonReq = DocCommonReq.Builder(activity)
    .volumeId(docShower.volumeId()).volumeType(docShower.volumeType()).ownerCode(docShower.ownerCode())
    .parentId(docShower.parentId()).itemId(docShower.itemId).build()

/** The user's role (ACL) on the item; no rights when it can't be had. */
fun getCurrentDocAcl(activity: Activity?, docShower: DocShower): DocRoleResp.Result =
    RepositoryManager.instance.commonRepository.getCurrentItemAcl(makeItemRequest(activity, docShower))

/** The media centre's copy of the file (ops=media), to be sent into a chat; null when refused. */
fun fetchMediaIdOfDoc(activity: Activity?, docShower: DocShower): String? {
    val request = makeItemRequest(activity, docShower).apply { ops = "media" }
    val result = HttpURLConnectionComponent.getInstance().postHttp(DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request), "{}")
    val json = if (result.isNetSuccess) JSONObject(result.result) else null
    if (json?.optInt("status", -1) != 0) {
        showErrorToast(json?.optInt("status", 500) ?: 500)
        return null
    }
    return json.optJSONObject("result")?.optString("media_id")
}
