package com.prirator.repository

import com.google.gson.Gson
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocsResult
import com.prirator.model.DocShower
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.w6s.uiHandler
import org.json.JSONObject

/** A folder's items, a page at a time, and the changes made in it (new folder, rename, follow). */
open class DocListRepository(var request: DocCommonReq) : BaseRepository() {

    private val urls = DocsCenterUrlConstantManager.getInstance()

    private fun fetch(req: DocCommonReq): DocsResult.Result? =
        (DocNet.get(urls.getDocsList(req)) as? JSONObject)?.let { Gson().fromJson(it.toString(), DocsResult.Result::class.java) }

    /** The folder's first page again. */
    open fun reloadData(req: DocCommonReq) {
        request = req
        req.requestSkip = 0
        val result = fetch(req) ?: return
        currentDocResult.postValue(result)
        docs.postValue(result.records)
    }

    /** The next page after the items shown; the list's footer ends when none are left. */
    open fun loadMoreDocList(adapter: BaseQuickAdapter<*, *>?, req: DocCommonReq) {
        val shown = docs.value.orEmpty()
        req.requestSkip = shown.size
        val result = fetch(req)
        uiHandler.post {
            if (result == null || result.records.isEmpty()) adapter?.loadMoreEnd(true) else adapter?.loadMoreComplete()
        }
        if (result != null && result.records.isNotEmpty()) docs.postValue(shown + result.records)
    }

    /** Shows the items kept again (sorted or filtered anew by the screen). */
    fun refreshCacheData() {
        docs.value?.let { docs.value = it }
    }

    /** Creates the item that the request's params name (a folder with dir=1) in the folder. */
    fun newFileRemote(listener: Any?, req: DocCommonReq) {
        if (DocNet.post(urls.newFile(req), req.params) != null) reloadData(req)
    }

    fun renameFile(req: DocCommonReq, newName: String) {
        req.ops = "rename"
        if (DocNet.post(urls.doDocItemByOps(req), JSONObject().put("name", newName).toString()) != null) reloadData(request)
    }

    /** ops "follow" or "un_follow" on the item. */
    fun followOrCancel(srcRequest: DocCommonReq, req: DocCommonReq, docShower: DocShower) {
        if (DocNet.post(urls.doDocItemByOps(req), "{}") != null) reloadData(request)
    }
}
