package com.prirator.utli

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditResp
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.repository.CommonRepository
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.service.getCurrentDocAcl
import com.prirator.service.fetchMediaIdOfDoc
import com.prirator.ui.DocsCenterBaseFragment
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.w6s.uiHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

// The docs centre's screens are started by class name (they lie in the app module).

fun startActivity(context: Context?, className: String, intent: Intent) {
    context ?: return
    intent.setClassName(context, className)
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

fun startActivityForResult(fragment: Fragment, className: String, intent: Intent, requestCode: Int) {
    intent.setClassName(fragment.requireContext(), className)
    fragment.startActivityForResult(intent, requestCode)
}

@JvmName("startActivityForResultByName")
fun Fragment.startActivityForResult(className: String, intent: Intent, requestCode: Int) =
    startActivityForResult(this, className, intent, requestCode)

fun fetchVolumeInfo(request: DocCommonReq): VolumeInfo = RepositoryManager.instance.commonRepository.getVolumeInfo(request)

fun loadDownloadingTransfers(repository: DownloadingTransferRepository): List<DocTransfer> = repository.queryTransferList()

fun fetchEditResult(repository: CommonRepository, request: DocCommonReq): DocEditResp.Result = repository.doItemOps(request)

/** Moves the items to the trash; the lists reload, and a detail screen that asked for it closes. */
fun deleteDocs(context: Context, request: DocCommonReq, deleteIds: List<String>?) {
    val body = JSONObject().put("ids", JSONArray(deleteIds.orEmpty()))
    val result = HttpURLConnectionComponent.getInstance().postHttp(DocsCenterUrlConstantManager.getInstance().doFileByOps(request), body.toString())
    val status = if (result.isNetSuccess) JSONObject(result.result).optInt("status", -1) else -1
    if (status != 0) {
        showErrorToast(if (status == -1) 500 else status)
        return
    }
    toastMessage(context.getString(R.string.doc_delete_done))
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
    if (request.dismissActivity) uiHandler.post { (context as? Activity)?.finish() }
}

/** The item's members and their roles, with what the user may do on it. */
suspend fun addAssistMembers(activity: Activity, docShower: DocShower, fragment: DocsCenterBaseFragment) {
    val acl = withContext(Dispatchers.IO) { getCurrentDocAcl(activity, docShower) }.acl
    showDocRoleViews(fragment, docShower, acl, false)
}

/** A copy of the file sent into a chat: the file is copied to the media centre, then the host sends it. */
suspend fun copyDocToChat(request: DocCommonReq, activity: Activity, fragment: DocsCenterBaseFragment, docShower: DocShower) {
    val mediaId = withContext(Dispatchers.IO) { fetchMediaIdOfDoc(activity, docShower) } ?: return
    sendDoc(fragment.docOpsListener, docShower, "forward_copy", mediaId)
}

/** The item's attributes (DocAttrActivity); [openDocPath]: its folder opens from its path. */
fun showDocAttr(context: Context?, docShower: DocShower, openDocPath: Boolean) {
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())
    intent.putExtra("INTENT_OPEN_FILE_PATH", openDocPath)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocAttrActivity", intent)
}

fun String.isSmartType() = isSmartType(this)

fun String.isSupportPreviewOnline() = isSupportPreviewOnline(this)

fun Int.canViewItem() = canViewItem(this)

fun Int.canEditItem() = canEditItem(this)
