/*
 * Routes a document shared in a chat message to the screen that can open it: a directory browser,
 * a smart table or form, an online editor in a web view, a preview page or a detail page. Each
 * public entry point launches a coroutine on the main dispatcher, moves lookups such as the role,
 * volume info and edit result onto the IO dispatcher with withContext, then resumes on main to
 * start an activity or show a toast. The make helpers copy DocChatMessage fields into the request
 * builders, intent params and Doc models that those lookups and activities take.
 */
package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.velbevan.workplus.module.docs_center.activity.DocDetailActivity
import com.velbevan.workplus.module.docs_center.activity.DocDirActivity
import com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity
import com.velbevan.workplus.module.table.activity.SmartTableMainActivity
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.modules.app.activity.WebViewActivity
import com.prirator.DocsCenterConfig
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.resp.DocEditResp
import com.prirator.model.Doc
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.isSmartType
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.toastMessage
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no fields, so every method works only from the message passed in, and one shared instance
 * can serve all callers.
 */
class OpenDocHelper {

    /**
     * Table forms skip the role lookup and go straight to the form editor. Otherwise the role is
     * fetched off the main thread; an acl of 0 shows the no-auth toast, and any other value opens
     * the directory browser.
     */
    fun openDir(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            if (docChatMessage.isTableForm) {
                SmartTableMainActivity.startActivityForEditForm(activity)
                return@launch
            }
            val docRoleResp = withContext(Dispatchers.IO) {
                fetchDocRoleOf(activity, docChatMessage)
            }
            if (docRoleResp.acl == 0) {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
            } else {
                // The third flag is true when parentId is null or empty, because TextUtils.isEmpty
                // treats both the same.
                DocDirActivity.startActivity(activity, makeDocIntentParams(docChatMessage), TextUtils.isEmpty(docChatMessage.parentId), false, false)

            }
            return@launch
        }
    }

    /**
     * Table-type messages are handled first and return before the generic chain. Forms pass
     * through checkTableFormPermission, and noPermissionCallback runs, if given, when that check
     * refuses. For other messages the chain tries, in order: the no-auth toast on acl 0, online
     * editing, viewing, and finally the no-auth toast.
     */
    fun checkDocInfo(activity: Activity, docChatMessage: DocChatMessage, ownerCode: String, noPermissionCallback: (() -> Unit)?) {
        GlobalScope.launch(Dispatchers.Main) {
            // The request is built once and reused both for the role lookup and, for smart types,
            // to build the table URL further down.
            val docCommonReq = makeDocRequest(activity, docChatMessage).build()
            val docRoleResp = withContext(Dispatchers.IO) {
                fetchDocRole(docCommonReq)
            }
            if (docChatMessage.isTableTypeMsg) {
                if (docChatMessage.isTableForm) {
                    try {
                        val json = docChatMessage.tableFormJson
                        val tableId = json.optString("smart_table_form_id")
                        val tableTitle = json.optString("smart_table_form_title")
                        val formUrl = json.optString("smart_table_form_url")
                        // optString returns "" for a missing key, so toInt throws here when the id
                        // is absent or not numeric; the catch below logs the error and execution
                        // falls through to the isTable check.
                        val id = tableId.toInt()
                        val checkTableFromPermission = SmartTableManager.checkTableFormPermission(activity, docChatMessage.id, docChatMessage.volumeId, docChatMessage.volumeType, ownerCode, id)
                        if (checkTableFromPermission) {
                            //打开表单
                            SmartTableManager.openTableForm(activity, docChatMessage.id, docChatMessage.volumeId, docChatMessage.volumeType, ownerCode, id, formUrl, tableTitle)
                            return@launch
                        } else {
                            if (noPermissionCallback != null) {
                                noPermissionCallback!!()
                            }
                            return@launch
                        }
                    } catch (e: Exception) {
                        Log.e("OpenDocHelper", Log.getStackTraceString(e))
                    }
                }
                // This check still runs after a form whose id failed to parse, so a message that
                // is both a form and a table can open as a table.
                if (docChatMessage.isTable) {
                    if (docRoleResp.acl == 0) {
                        AtworkToast.showResToast(R.string.doc_ops_no_auth)
                    } else {
                        //打开智能表格
                        SmartTableManager.openSmartTable(activity, docChatMessage.id, docChatMessage.volumeId, docChatMessage.volumeType, ownerCode, docChatMessage.name, true)
                    }
                }
                return@launch
            }
            if (docRoleResp.acl == 0) {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
            } else if (docChatMessage.isTableTypeMsg) {
                if (canEditItem(docRoleResp.acl) && docChatMessage.isTable) {
                    SmartTableManager.openSmartTable(activity, docChatMessage.id, docChatMessage.volumeId, docChatMessage.volumeType, ownerCode, docChatMessage.name, true)
                } else {
                    if (noPermissionCallback != null) {
                        noPermissionCallback!!()
                    }
                }
            } else if (canEditItem(docRoleResp.acl) && isSupportPreviewOnline(docChatMessage.name) && !TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())) {
                try {
                    // Reached only when canEditItem accepts the acl, isSupportPreviewOnline
                    // accepts the name and an OnlyOffice edit URL is configured; failing any of
                    // these moves on to the view check.
                    startEdit(activity, docChatMessage)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            } else if (canViewItem(docRoleResp.acl)) {
                // Smart types open as a web page whose URL is built from the same request; a null
                // or blank URL means the service is unavailable, so a toast is shown and nothing
                // opens.
                if (isSmartType(docChatMessage.itemType)) {
                    val smartUrl = DocsCenterUrlConstantManager.getInstance().getSmartTableUrl(docCommonReq, docChatMessage.itemType, docChatMessage.id, "", "")
                    if (smartUrl.isNullOrBlank()) {
                        // This string comes from the app's own R, not from the docs module's R
                        // used elsewhere in this file.
                        AtworkToast.showResToast(com.selnotro.atwork.R.string.smart_table_service_unavailable)
                        return@launch
                    }
                    val action = WebViewControlAction.newAction().setUrl(smartUrl).setNeedShare(false).setTitle(docChatMessage.name)
                    activity.startActivity(WebViewActivity.getIntent(activity, action))
                } else {
                    //可预览
                    preview(activity, docChatMessage)
                }
            } else {
                AtworkToast.showResToast(R.string.doc_ops_no_auth)
            }
            return@launch
        }


    }


    fun editOnline(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            editOnlineSession(docChatMessage, activity)
        }
    }

    /**
     * The volume info is fetched on IO and handed to whichever page opens. Directories are sent to
     * openDir instead; images and names that isSupportPreviewOnline accepts open in the preview
     * page; all others open the detail page.
     */
    private fun preview(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val doc = makeDoc(docChatMessage)
            val volumeInfo = withContext(Dispatchers.IO) {
                fetchVolumeInfo(activity, docChatMessage)
            }
            if (docChatMessage.isDir) {
                openDir(activity, docChatMessage)
            } else if (docChatMessage.itemType.equals("image", ignoreCase = true)
                || isSupportPreviewOnline(docChatMessage.name)
            ) {
                DocPreviewActivity.startActivity(activity, doc, volumeInfo)
            } else {
                //打开详情
                DocDetailActivity.startActivity(activity, doc, volumeInfo)
            }
        }
    }

    /**
     * Requests an edit session with ops "edit", the encoded name and the extension that FileData
     * derives from it. The result starts as a default Result(), so if the fetch throws
     * ExecutionException or InterruptedException, the id check below sees that default.
     */
    internal fun startEdit(activity: Activity, docChatMessage: DocChatMessage) {
        GlobalScope.launch(Dispatchers.Main) {
            val builder = makeDocRequest(activity, docChatMessage).ops("edit")
                .fileName(URLEncoder.encode(docChatMessage.name, "UTF-8"))
                .fileType(FileData.getFileExtension(docChatMessage.name))
            //获取文档的fileId
            var result: DocEditResp.Result = DocEditResp.Result()
            try {
                result = withContext(Dispatchers.IO) {
                    fetchEditResult(builder)
                }
            } catch (e: ExecutionException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Both ids are required: id and fileId together form the download URL, while fileId
            // alone keys the edit URL.
            if (!TextUtils.isEmpty(result.fileId) && !TextUtils.isEmpty(result.id)) {
                builder.downloadUrl(
                    DocsCenterUrlConstantManager.getInstance().getOnlyOfficeDownloadUrl(
                        builder.build(), result.id, result.fileId
                    )
                )
                // build() runs again after downloadUrl was set, so this request carries the
                // download URL, whereas the earlier build does not.
                val url = DocsCenterUrlConstantManager.getInstance().getDocOnlineEditUrl(
                    builder.build(), result.fileId
                )
                //调编辑页面
                val action = WebViewControlAction.newAction()
                    .setUrl(url).setNeedShare(false).setTitle(activity.getString(R.string.docs_center))
                val intent = WebViewActivity.getIntent(activity, action)
                activity.startActivity(intent)
            } else {
                toastMessage(activity.getString(R.string.doc_not_exist))
            }
        }

    }

    /**
     * For a directory, the display name is its own name and parentId is its own id, so the browser
     * opens inside it. For a file, the directory name comes from namePath and parentId is the
     * file's parent. Example: folder "Reports" with id "d1" gives displayName "Reports", parentId
     * "d1" and itemId "d1".
     */
    internal fun makeDocIntentParams(docChatMessage: DocChatMessage): DocIntentParams {
        val path: String = if (docChatMessage.isDir) {
            docChatMessage.name
        } else {
            getDocDirNameInPath(docChatMessage.namePath)
        }
        val params = DocIntentParams()
        params.volumeId = docChatMessage.volumeId
        params.volumeType = docChatMessage.volumeType
        params.ownerCode = docChatMessage.ownerCode
        params.parentId = if (docChatMessage.isDir) docChatMessage.id else docChatMessage.parentId
        params.itemId = docChatMessage.id
        params.displayName = path
        return params
    }

    /**
     * Returns an unbuilt Builder so callers can add ops or set further fields before build();
     * startEdit calls fileName and fileType again with an encoded name and the extension.
     */
    internal fun makeDocRequest(activity: Activity, docChatMessage: DocChatMessage): DocCommonReq.Builder {
        return DocCommonReq.Builder(activity)
            .volumeId(docChatMessage.volumeId)
            .volumeType(docChatMessage.volumeType)
            .ownerCode(docChatMessage.ownerCode)
            .parentId(docChatMessage.parentId)
            .itemId(docChatMessage.id)
            .fileName(docChatMessage.name) //设置 docName
            .fileType(docChatMessage.docType)
    }

    private fun makeDoc(docChatMessage: DocChatMessage): Doc {
        val doc = Doc()
        doc.id = docChatMessage.id
        doc.docDisplayName = docChatMessage.name
        doc.volumeId = docChatMessage.volumeId
        doc.volumeType = docChatMessage.volumeType
        doc.ownerCode = docChatMessage.ownerCode
        val itemType: String = docChatMessage.itemType
        // fileType falls back to docType when itemType is empty; e.g. itemType "" and docType
        // "xlsx" give "xlsx".
        doc.fileType = if (itemType.isEmpty()) docChatMessage.docType else itemType
        // docType only records whether the item is a folder, as "directory" or "file".
        doc.docType = if (docChatMessage.isDir) "directory" else "file"
        doc.size = docChatMessage.size
        doc.namePath = docChatMessage.namePath
        return doc
    }

    companion object {
        /**
         * Callers use this shared instance rather than constructing their own; since the class
         * keeps no fields, nothing carries over between calls.
         */
        val instant = OpenDocHelper()
    }
}
