/*
 * Builds the per-item "more" menu of the document center and carries out the chosen action.
 * popupMoreDialog merges the caller's labels with extension widget titles into a bottom pop list.
 * It routes the tapped label to the helpers below by comparing it with localized strings. Most
 * helpers either copy DocShower fields into intent extras and open a screen by class name, or
 * launch on the caller's LifecycleCoroutineScope, doing repository or network work on
 * Dispatchers.IO and UI work on Main. The shared DocCommonReq is changed in place (ops, itemId,
 * volumeId, fileName and more) before it reaches a repository, so a caller reusing one request
 * sees the last action's values.
 */
package com.prirator.utli

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.api.IAppExtensionApi
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.Widget
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.w6s.ctxApp
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.data.DocDaoManager
import com.prirator.model.CheckRole
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.model.getDocLegalLocalPath
import com.prirator.repository.BaseRepository
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocFavoriteListRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.RecentUseListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.inter.IDocOpsListener
import com.prirator.ui.protal.DocRecentAndFavoriteFragment
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 *  Doc 逐项的更多操作
 */

//弹出逐项的更多操作弹窗
fun popupMoreDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: FragmentActivity,
    fragment: DocsCenterBaseFragment,
    popupList: List<String>,
    request: DocCommonReq,
    docShower: DocShower,
    repository: BaseRepository?,
    adapterType: String,
    dismissActivity: Boolean
) {
    // Stays null for non-file items, so they get no widget titles and the else branch below finds
    // nothing to run.
    var widgetList: List<Widget>? = null
    if (docShower.docType() == "file") {  //文件显示插件
        // If no IAppExtensionApi implementation is fetched, the safe call yields null and the menu
        // holds only the caller's labels.
        widgetList = fetch(IAppExtensionApi::class)?.appWidget
    }
    val moreItemDialog = WorkplusBottomPopDialog()
    // A mutable copy is needed because popupList is read-only; widget titles are appended after
    // the caller's labels, which keeps the caller's order on top.
    val list = mutableListOf<String>()
    list.addAll(popupList)
    widgetList?.forEach {
        list.add(it.i18nTitle)
    }
    moreItemDialog.refreshData(list.toTypedArray())
    // The label text selects the action; when takes the first matching branch, so a widget titled
    // the same as a built-in label runs the built-in action instead.
    moreItemDialog.setItemOnListener { text ->
        moreItemDialog.dismiss()
        when (text) {
            activity.getString(R.string.doc_more_item_share) -> {  //发送
                shareDoc(lifecycleScope, activity, request, docShower)
            }
            activity.getString(R.string.doc_share_history) -> {  //分享历史
                docShareHistory(activity, docShower)
            }
            activity.getString(R.string.doc_more_item_download) -> {  //直接下载到本地
                downloadDoc(lifecycleScope, activity, docShower)
            }
            activity.getString(R.string.doc_more_item_assist_member) -> {  //协助成员
                lifecycleScope.launch {
                    addAssistMembers(activity, docShower, fragment)
                }
            }
            activity.getString(R.string.doc_more_item_favorite) -> {  //收藏
                // The request is tagged with the favorite op and this item's id before the
                // favorite repository receives it.
                request.ops = "favorite"
                request.itemId = docShower.itemId
                addDocToRecentUse(lifecycleScope, request)
            }
            activity.getString(R.string.doc_copy) -> {  //复制
                doDocOps(activity, docShower, 2)
            }
            activity.getString(R.string.docs_move) -> {  //移动
                doDocOps(activity, docShower, 3)
            }
            activity.getString(R.string.doc_more_item_rename) -> {  //重命名
                // With a repository the rename dialog runs here; with none, only itemId is stored
                // on the request and the fragment's listener performs the rename for this
                // adapterType.
                repository?.let {
                    renameFileDialog(lifecycleScope,activity, docShower.docDisplayName(), request, it)
                } ?: run {
                    request.itemId = docShower.itemId
                    //通知上级 进行重命名操作
                    fragment.docOpsListener?.renameFileDialog(docShower, adapterType)
                }
            }
            activity.getString(R.string.doc_edit_online) -> {  //在线编辑
                editDoc(lifecycleScope, activity, docShower.convertDoc())
            }
            activity.getString(R.string.docs_delete) -> {  //删除
                // Delete takes a list of ids, so the single item is wrapped; dismissActivity rides
                // on the request to the delete path.
                request.dismissActivity = dismissActivity //删除时 需要把 Activity onFinish()掉
                val deleteIds = arrayListOf<String>()
                deleteIds.add(docShower.itemId)
                showDeleteDocDialog(lifecycleScope, activity, request, deleteIds)
            }
            activity.getString(R.string.doc_more_item_attri) -> {  //属性
                showDocAttr(activity, docShower, false)
            }
            activity.getString(R.string.doc_more_item_send_link) -> {  //好友链接
                sendDoc(fragment.docOpsListener, docShower, "link", "")
            }
            activity.getString(R.string.doc_more_item_send_copy) -> {  //发送副本
                // Sending a copy needs either the send-file permission or a whitelisted chat-file
                // setting; otherwise a toast is shown and the listener returns without launching
                // anything.
                if (!SendDocsManager.instance.hasSendFilePermission
                    && !PersonalShareInfo.getInstance().isChatFileInWhitelist(ctxApp)) {
                    AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                    return@setItemOnListener
                }

                lifecycleScope.launch(Dispatchers.Main) {
                    copyDocToChat(request, activity, fragment, docShower)
                }
            }
            activity.getString(R.string.doc_edit_history) -> {  //编辑历史
                showEditHistory(activity, docShower)
            }
            activity.getString(R.string.doc_reset_file) -> {  //重新上传
                resetDoc(fragment, docShower)
            }
            activity.getString(R.string.doc_more_item_preview) -> { //预览
                previewDoc(lifecycleScope, activity, docShower, request, true)
            }
            activity.getString(com.velbevan.workplus.ui.component.R.string.follow_document_updates) -> {  //关注动态

                val itemId = docShower.itemId
                val volumeId = docShower.volumeId()
                // For a DocCollection its id is sent instead of itemId; other shower types send
                // itemId.
                val realItemId = if (docShower is DocCollection) docShower.id else itemId
                request.ops = "follow"
                request.itemId = realItemId
                request.volumeId = volumeId
                // The recent/favorite fragment runs follow itself; elsewhere the repository does
                // it, and a null repository makes this a no-op. The same request object is passed
                // as both source and target request.
                if (fragment is DocRecentAndFavoriteFragment) {
                    fragment.followOrCancel(lifecycleScope, request, adapterType, docShower)
                } else {
                    repository?.let {
                        followOrCancel(lifecycleScope, request, request, it, docShower)
                    }
                }
            }
            // Mirrors the follow branch with the un_follow op, including the DocCollection id
            // choice.
            activity.getString(com.velbevan.workplus.ui.component.R.string.un_follow_document_updates) -> {  //取消关注动态
                val itemId = docShower.itemId
                val realItemId = if (docShower is DocCollection) docShower.id else itemId
                request.ops = "un_follow"
                request.itemId = realItemId
                request.volumeId = docShower.volumeId()
                if (fragment is DocRecentAndFavoriteFragment) {
                    fragment.followOrCancel(lifecycleScope, request, adapterType, docShower)
                } else {
                    repository?.let {
                        followOrCancel(lifecycleScope, request, request, it, docShower)
                    }
                }
            }
            else -> { //插件
                // An unmatched label does nothing; a matched widget is handed back to the
                // extension API with the activity.
                widgetList?.firstOrNull { it.i18nTitle == text }?.let {
                    fetch(IAppExtensionApi::class)?.handleClickWidget(activity, it)
                }
            }
        }
    }
    // Shown through the fragment's child fragment manager, so the dialog is tied to that
    // fragment's lifecycle.
    moreItemDialog.show(fragment.childFragmentManager, "Show_more_item")
}

//分享
fun shareDoc(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?,
    request: DocCommonReq,
    docShower: DocShower
) {
    // Volume info is loaded on IO first, so the share screen opens only after it arrives, with
    // both the converted Doc and the volume info as extras.
    lifecycleScope.launch(Dispatchers.Main) {
        val volumeInfo = withContext(Dispatchers.IO) {
            fetchVolumeInfo(request)
        }
        val intent = Intent()
        intent.putExtra("INTENT_DOC_PARAMS", docShower.convertDoc())
        intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
        startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocShareActivity", intent)
    }
}

//分享历史
fun docShareHistory(context: Context?, docShower: DocShower) {
    // The share history screen gets only the identifying fields (item, volume, volume type, owner,
    // parent), not the whole document.
    val intent = Intent()
    val params = DocIntentParams()
    params.itemId = docShower.itemId
    params.volumeId = docShower.volumeId()
    params.volumeType = docShower.volumeType()
    params.ownerCode = docShower.ownerCode()
    params.parentId = docShower.parentId()
    intent.putExtra("INTENT_DOC_PARAMS", params)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocShareHistoryActivity", intent)
}

//直接下载到本地
fun downloadDoc(lifecycleScope: LifecycleCoroutineScope, activity: Activity, docShower: DocShower) {
    // The stream key is itemId followed by md5, e.g. "a1" and "ff" give "a1ff"; an item whose key
    // is already in flight is ignored.
    val streamCode = docShower.itemId + docShower.md5()
    val isDownloading: Boolean = MediaCenterNetManager.isDownloading(streamCode)
    if (isDownloading){ //已经在 下载队列了
        return
    }

    //检测 文件 是否已下载
    checkDocDownloadList(lifecycleScope, activity, docShower)
}

/**
 * Chooses among three outcomes: start a fresh download, restart or pause an existing one when the
 * local copy's size is wrong, or report that the file is already downloaded.
 */
private fun checkDocDownloadList(lifecycleScope: LifecycleCoroutineScope, activity: Activity, doc: DocShower) {
    lifecycleScope.launch(Dispatchers.Main) {
        val repository = RepositoryManager.instance.downloadingTransferRepository
        val docTransfer = withContext(Dispatchers.IO) {
            // The list of downloading transfers is read off the main thread before any decision is
            // made.
            loadDownloadingTransfers(repository)
        }

        // The first transfer with the same itemId counts as this item's record; null means none is
        // queued.
        val existsTransferInfo = docTransfer.firstOrNull { it.itemId == doc.itemId }
        val docLegalLocalPath = getDocLegalLocalPath(doc)
        val localFile = File(docLegalLocalPath)

        // No local file: a transfer with the downloading tag is built and started, the transfer
        // notice flag is set, and a local broadcast asks listeners to refresh the transfer dot.
        if (localFile.exists().not()) {   //本地 没有 对应文件

            //构建下载任务
            val transfer: DocTransfer = DocDaoManager.instance.docTransferDao()
                .convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")

            //下载
            repository.startDownloadFile(activity, transfer, true)
            PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

        } else if (localFile.length() != doc.fileSize()) { //当前 获取到 文件无效 则要删除掉

            // The file exists but its length differs from fileSize, e.g. 512 bytes on disk against
            // 1024 expected; with no transfer record the partial file is deleted and downloaded
            // again.
            if (existsTransferInfo == null) {

                localFile.delete()

                //构建下载任务
                val transfer: DocTransfer = DocDaoManager.instance.docTransferDao()
                    .convertDocToDocTransfer(doc, "DownloadingRepositoryTag", "")

                //重新下载
                repository.startDownloadFile(activity, transfer, true)
                PersonalShareInfo.getInstance().setDocTransferNotice(activity, true)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("ACTION_REFRESH_TRANSFER_DOT"))

                return@launch
            }

            // Reached only when a record exists, so existsTransferInfo is non-null here; if its
            // stream is not in flight, pauseDownload is called with its transferId.
            val streamCode = doc.itemId + doc.md5()
            val isDownloading: Boolean = MediaCenterNetManager.isDownloading(streamCode)
            if (!isDownloading) { //目标下载任务 取消
                //如果该任务 已被 停止
                repository.pauseDownload(activity, existsTransferInfo.transferId)
            }

        } else { //文件 已下载

            // Length equals fileSize, so the copy counts as complete and only a toast is shown.
            val msg = activity.getString(R.string.doc_already_downloaded)
            toastMessage(msg)
            return@launch
        }
    }
}

//设置 文档 角色
fun showDocRoleViews(fragment: Fragment, docShower: DocShower, resultAcl: Int, showExpand: Boolean) {
    // Fills a CheckRole from the shower with the fixed "CheckDocRole" type and the given acl; the
    // result comes back to the fragment under request code 10060.
    val intent = Intent()
    val checkRole = CheckRole()
    checkRole.displayName = docShower.docDisplayName()
    checkRole.itemId = docShower.itemId
    checkRole.volumeId = docShower.volumeId()
    checkRole.volumeType = docShower.volumeType()
    checkRole.ownerCode = docShower.ownerCode()
    checkRole.parentId = docShower.parentId()
    checkRole.pin = docShower.docPin()
    checkRole.checkRoleType = "CheckDocRole"
    checkRole.acl = resultAcl
    intent.putExtra("INTENT_CHECK_ROLE_PARAMS", checkRole)
    intent.putExtra("INTENT_SHOW_EXPAND", showExpand)
    startActivityForResult(fragment, "com.velbevan.workplus.module.docs_center.activity.DocRoleViewsActivity", intent, 10060)
}

//添加收藏
fun addDocToRecentUse(
    lifecycleScope: LifecycleCoroutineScope,
    request: DocCommonReq
) {
    // Uses the registered favorite repository when present, else a new one built from this
    // request; the result is cast to DocFavoriteListRepository inside the IO coroutine.
    val repository = RepositoryManager.instance.getRepository("FavoriteDocsRepositoryTag")
        ?: DocFavoriteListRepository(request)

    lifecycleScope.launch(Dispatchers.IO) {
        (repository as DocFavoriteListRepository).favoriteDocOps(request, "favorite")
    }
}

//复制 或 移动
fun doDocOps(context: Context?, docShower: DocShower, opsType: Int) {
    // opsType is passed on unchanged as the move mode; the menu above sends 2 for copy and 3 for
    // move.
    val params = docShower.convertDocParams()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_OPS_PARAMS", params)
    intent.putExtra("INTENT_MOVE_MODE", opsType)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocOpsActivity", intent)
}

//重命名 文件
fun renameFileDialog(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    name: String,
    request: DocCommonReq,
    repository: BaseRepository
) {
    // Input dialog prefilled with the display name from FileData.getFileDisplayName and the input
    // selected; it is cancelable.
    val alertDialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
    alertDialog.setTitleText(R.string.doc_more_item_rename)
    alertDialog.setInputHint(R.string.docs_please_input_folder_name)
    alertDialog.setCancelable(true)
    val input = FileData.getFileDisplayName(name)
    alertDialog.setEditTextLabel(input, true)
    // Empty input is ignored, so rename is not called; non-empty text is passed on.
    alertDialog.setOnEditInputListener { text ->
        if (TextUtils.isEmpty(text)) {
            return@setOnEditInputListener
        }
        // text is non-null here because TextUtils.isEmpty returns true for null.
        rename(lifecycleScope,text!!, request, repository)
    }
    // Pressing the bright button hides the soft keyboard.
    alertDialog.setClickBrightColorListener { alertDialog.hideInput(activity) }
    alertDialog.showInput(activity)
    alertDialog.show()
}

/**
 * 文件详情预览
 */
//预览文档
fun previewDoc(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context?,
    docShower: DocShower,
    request: DocCommonReq,
    canMove: Boolean
) {
    // Three routes after volume info loads: images open the image preview, smart types open a web
    // view, and everything else opens the detail screen.
    lifecycleScope.launch(Dispatchers.Main) {
        val volumeInfo = withContext(Dispatchers.IO) {
            fetchVolumeInfo(request)
        }
        // A Doc is reused as is, so setting canMove changes the caller's object; other showers are
        // converted first.
        val doc = if (docShower is Doc) docShower else docShower.convertDoc()
        doc.canMove = canMove
        if (docShower.fileType() == "image") { //为图片 跳转至图片预览页面
            val intent = Intent()
            intent.putExtra("INTENT_DOC_PARAMS", doc)
            intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
            startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity", intent)
            return@launch
        }

        if (isSmartType(docShower.fileType())) {  //为 智能表格 暂时 跳转 h5
            // The smart table URL is built from the request after itemId is set to the doc's id
            // and fileName to its display name; a null or blank URL shows the failure toast.
            request.itemId = doc.id
            request.fileName = docShower.docDisplayName()

            val smartTableUrl = DocsCenterUrlConstantManager.instance.getSmartTableUrl(
                request,
                docShower.fileType(),
                request.itemId,
                docShower.fileId(),
                docShower.smartTableProvider()
            )

            if (smartTableUrl.isNullOrBlank()) {
                context?.getString(R.string.doc_ops_fail)?.let { toastMessage(it) }
                return@launch
            }

            // The web view opens with sharing off and the file name as title.
            val action =
                WebViewControlAction.newAction().setUrl(smartTableUrl).setNeedShare(false)
                    .setTitle(request.fileName)
            val intent = Intent()
            intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", action)
            startActivity(context, "com.selnotro.atwork.modules.app.activity.WebViewActivity", intent)
            return@launch
        }

        //详情页面 预览
        val intent = Intent()
        intent.putExtra("INTENT_DOC_PARAMS", doc)
        intent.putExtra("INTENT_VOLUME_INFO", volumeInfo)
        startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity", intent)
    }
}

//编辑文件
fun editDoc(
    lifecycleScope: LifecycleCoroutineScope,
    activity: Activity,
    doc: Doc
) {
    // Builds its own request with the edit op from the doc's fields, then fetches the edit result
    // on IO before choosing a route.
    lifecycleScope.launch(Dispatchers.Main) {
        val repository = RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository
        val request = DocCommonReq.Builder(activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.itemId)
            .ops("edit")
            .parentId(doc.parentId)
            .build()

        val result = withContext(Dispatchers.IO) {
            fetchEditResult(repository, request)
        }
        // Editing goes ahead only when the result carries both a fileId and an id; otherwise the
        // no-permission toast is shown.
        if (!TextUtils.isEmpty(result.fileId) && !TextUtils.isEmpty(result.id)) {

            // Smart types open the same smart table web page as preview, with the same blank-URL
            // failure toast.
            if (isSmartType(doc.fileType)) {
                request.fileName = doc.docDisplayName
                val smartTableUrl = DocsCenterUrlConstantManager.instance.getSmartTableUrl(
                    request,
                    doc.fileType,
                    request.itemId,
                    doc.fileId,
                    doc.smartTableProvider
                )

                if (smartTableUrl.isNullOrBlank()) {
                    toastMessage(activity.getString(R.string.doc_ops_fail))
                    return@launch
                }

                val action = WebViewControlAction.newAction().setUrl(smartTableUrl)
                    .setNeedShare(false).setTitle(
                        request.fileName
                    )
                val intent = Intent()
                intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", action)
                startActivity(activity, "com.selnotro.atwork.modules.app.activity.WebViewActivity", intent)
                return@launch
            }

            // The extension taken from the display name becomes the request's fileType, and the
            // download URL built from the result ids is stored on the request before the edit URL
            // is built from it.
            val fileExtension = FileData.getFileExtension(doc.docDisplayName())
            request.fileType = fileExtension
            //自有 OnlyOffice 地址
            var downloadUrl = DocsCenterUrlConstantManager.instance.getOnlyOfficeDownloadUrl(
                request,
                result.id,
                result.fileId
            )
            request.downloadUrl = downloadUrl
            //跳转 onlyOffice 编辑文档
            val encodeName = URLEncoder.encode(doc.docDisplayName, "UTF-8")
            request.fileName = encodeName
            val onlyOfficeUrl = DocsCenterUrlConstantManager.instance.getDocOnlineEditUrl(
                request,
                result.fileId
            )

            // The edit page opens in the web view with sharing off and the docs center title.
            val action = WebViewControlAction.newAction().setUrl(onlyOfficeUrl).setNeedShare(false)
                .setTitle(activity.getString(R.string.docs_center))
            val intent = Intent()
            intent.putExtra("DATA_WEBVIEW_CONTROL_ACTION", action)
            startActivity(activity, "com.selnotro.atwork.modules.app.activity.WebViewActivity", intent)

        } else {  //没有编辑权限
            val msg = activity.getString(R.string.doc_ops_no_auth)
            toastMessage(msg)
        }
    }
}

//删除文件
fun showDeleteDocDialog(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context,
    request: DocCommonReq,
    deleteIds: ArrayList<String>?
) {

    // A simple confirmation dialog; deletion starts only from the bright button, which then
    // dismisses the dialog.
    val alertDialog = W6sAtworkAlertDialog(context)
    alertDialog.setType(W6sAtworkAlertDialog.Type.SIMPLE)
    alertDialog.setContent(context.getString(R.string.doc_delete_doc_tip))
    alertDialog.setContentTextColor(
        ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text)
    )
    alertDialog.setBrightBtnTextColor(
        ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_secondary)
    )
    alertDialog.setDeadBtnTextColor(
        ContextCompat.getColor(context, com.velbevan.workplus.resources.skin.R.color.skin_primary_text)
    )
    alertDialog.setClickBrightColorListener {

        onDocsDelete(lifecycleScope, context, request, deleteIds)
        alertDialog.dismiss()
    }
    alertDialog.show()
}

//删除文档
private fun onDocsDelete(
    lifecycleScope: LifecycleCoroutineScope,
    context: Context,
    request: DocCommonReq,
    deleteIds: ArrayList<String>?
) {
    // The op is set to trash on the shared request, then deleteDocs runs on IO inside a
    // Main-launched coroutine.
    request.ops = "trash"
    lifecycleScope.launch(Dispatchers.Main) {
        withContext(Dispatchers.IO) {
            deleteDocs(context, request, deleteIds)
        }
    }
}

//添加至收藏 或 我最近使用
fun addRecentDoc(
    lifecycleScope: LifecycleCoroutineScope,
    request: DocCommonReq,
    itemId: String
) {
    // The request gets the favorite op and the given itemId, while the repository call itself is
    // tagged recently_usage.
    request.ops = "favorite"
    request.itemId = itemId
    val repository = RepositoryManager.instance.getRepository("RecentDocsRepositoryTag")
    // Nothing is recorded when the registered repository is missing or of another type.
    if (repository is RecentUseListRepository) {
        lifecycleScope.launch(Dispatchers.IO) {
            repository.addRecentDoc(request, "recently_usage")
        }
    }
}

//获取编辑历史
fun showEditHistory(context: Context?, docShower: DocShower) {
    // The edit history screen gets the full converted Doc as its only extra.
    val doc = docShower.convertDoc()
    val intent = Intent()
    intent.putExtra("INTENT_DOC_PARAMS", doc)
    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocEditHistoryActivity", intent)
}

//重置文档
fun resetDoc(fragment: Fragment, docShower: DocShower) {

    // Single-select file chooser, limited to one file of the same file type as the current display
    // name; the pick returns under request code 10061.
    val intent = Intent()
    val fileRequest = ChooseFilesRequest()
    fileRequest.mMultiple = false
    fileRequest.mFileLimit.mMaxSelectCount = 1
    fileRequest.mAssignType = FileData.getFileType(docShower.docDisplayName())
    intent.putExtra("data_choose_files_request", fileRequest)

    startActivityForResult(fragment, "com.selnotro.atwork.modules.file.activity.FileSelectActivity", intent, 10061)
}

//发送文档
fun sendDoc(
    docOpsListener: IDocOpsListener?,
    docShower: DocShower,
    sendType: String,
    mediaId: String
) {
    // Without a listener nothing is built or sent; "link" builds a link message, and any other
    // sendType builds a file message with the media id.
    docOpsListener?.let {
        val message = if (sendType == "link") {
            //构建 好友链接
            docShower.newSendDocMessage(sendType, mediaId)
        } else {
            //构建 文件消息
            docShower.convertDocToFileMessage(sendType, mediaId)
        }
        docOpsListener.onSendDocMessage(message)
    }
}

/**
 * Uses doc.id as itemId and sets no op, so callers add the op themselves.
 */
fun makeCommonRequest(activity: Activity, doc: Doc): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(doc.volumeId)
        .volumeType(doc.volumeType)
        .ownerCode(doc.ownerCode)
        .itemId(doc.id)
        .parentId(doc.parentId)
        .build()
}

/**
 * Same fields as the Doc overload but takes itemId from the params, and the activity may be null.
 */
fun makeCommonRequest(activity: Activity?, params: DocIntentParams): DocCommonReq {
    return DocCommonReq.Builder(activity)
        .volumeId(params.volumeId)
        .volumeType(params.volumeType)
        .ownerCode(params.ownerCode)
        .itemId(params.itemId)
        .parentId(params.parentId)
        .build()
}

//修改名字
private fun rename(
    lifecycleScope: LifecycleCoroutineScope,
    newName: String,
    request: DocCommonReq,
    repository: BaseRepository
) {
    // The op is cleared before renameFile receives the request; repositories other than
    // DocListRepository are ignored.
    request.ops = ""
    if (repository is DocListRepository) {
        lifecycleScope.launch(Dispatchers.IO) {
            repository.renameFile(request, newName)
        }
    }
}

//关注 or 取消关注
private fun followOrCancel(
    lifecycleScope: LifecycleCoroutineScope,
    srcRequest: DocCommonReq,
    request: DocCommonReq,
    repository: BaseRepository,
    docShower: DocShower
) {
    // Only a DocListRepository runs follow or unfollow, on IO; other repositories are ignored.
    if (repository is DocListRepository) {
        lifecycleScope.launch(Dispatchers.IO) {
            repository.followOrCancel(srcRequest, request, docShower)
        }
    }
}
