package com.prirator.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocEditHistory
import com.prirator.utli.toastMessage
import com.prirator.R
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.w6s.ctxApp
import com.w6s.uiHandler
import androidx.lifecycle.MutableLiveData
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.json.JSONArray
import org.json.JSONObject

/** The user's own volume: folders made from the aggregated tabs go to its top level. */
class MyDocsRepository(request: DocCommonReq) : DocListRepository(request) {

    fun newFolderInMyDocs(req: DocCommonReq) {
        val target = DocCommonReq.Builder(req.activity).volumeId(request.volumeId).volumeType(request.volumeType)
            .ownerCode(request.ownerCode).build().apply { params = req.params }
        newFileRemote(null, target)
    }
}

/** The organisation's share spaces (volumes/pin-volumes), all at once, each as a folder whose id is the space's, with who made it and when. */
class VolumeCompatRepository(request: DocCommonReq) : DocListRepository(request) {

    override fun reloadData(req: DocCommonReq) {
        request = req
        val spaces = DocNet.get(DocsCenterUrlConstantManager.getInstance().getVolumePinned(req)) as? JSONArray ?: return
        docs.postValue((0 until spaces.length()).map { spaces.getJSONObject(it) }.map { space ->
            Gson().fromJson(space.toString(), Doc::class.java).apply { docType = "directory"; volumeType = space.optString("type"); ownerCode = req.ownerCode }
        })
    }

    override fun loadMoreDocList(adapter: BaseQuickAdapter<*, *>?, req: DocCommonReq) {
        uiHandler.post { adapter?.loadMoreEnd(true) }
    }

    /** Makes the share space the request's params name; the list shows it. */
    fun newShareSpaceInVolume(req: DocCommonReq) {
        if (DocNet.post(DocsCenterUrlConstantManager.getInstance().getOrCreateVolume(req), req.params) != null) reloadData(request)
    }
}

/** Marks an item as the user's favourite (or recently used: the same call with type "recently_usage"). */
open class DocFavoriteListRepository(request: DocCommonReq) : DocListRepository(request) {

    fun favoriteDocOps(req: DocCommonReq, type: String) {
        req.ops = "favorite"
        val body = JSONObject().put("item_id", req.itemId).put("type", type)
        if (DocNet.post(DocsCenterUrlConstantManager.getInstance().doFileByOps(req), body.toString()) != null && type == "favorite") {
            toastMessage(ctxApp.getString(R.string.doc_favorite_done))
            // the favourites list shows it
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
        }
    }
}

class RecentUseListRepository(request: DocCommonReq) : DocFavoriteListRepository(request) {

    fun addRecentDoc(req: DocCommonReq, type: String) = favoriteDocOps(req, type)
}

/** A file's versions, newest first. */
class DocEditHistoryListRepository(val request: DocCommonReq) {

    val docEditHistoryList = MutableLiveData<List<DocEditHistory>>()

    fun callApiEditHistoryList() {
        kotlin.concurrent.thread {
            val result = DocNet.get(DocsCenterUrlConstantManager.getInstance().getDocEditHistoryList(request)) as? JSONArray ?: return@thread
            docEditHistoryList.postValue(Gson().fromJson(result.toString(), object : TypeToken<List<DocEditHistory>>() {}.type))
        }
    }

    /** The version named in the request's params becomes the file's content again (as a new version). */
    fun setDocHistoryAsLatestVersion(req: DocCommonReq) {
        kotlin.concurrent.thread {
            if (DocNet.post(DocsCenterUrlConstantManager.getInstance().setDocHistoryAsLatestVersion(req), req.params) != null) {
                toastMessage(ctxApp.getString(R.string.doc_set_latest_done))
                callApiEditHistoryList()
            }
        }
    }
}
