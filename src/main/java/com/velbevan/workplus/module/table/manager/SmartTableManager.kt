/*
 * Gathers smart-table operations used across screens. It builds page URLs from the templates held
 * by TableUrlConstantManager and opens TableWebActivity with them. It runs server calls on the
 * shared scope with the IO dispatcher and reports each outcome as a toast on the main dispatcher.
 * It also builds chat messages for forwarding through TransferMessageActivity and sends in-process
 * refresh and close broadcasts. Its shared state is the templateScope flag and one progress dialog
 * kept alive by a pending count. Each showLoadingDialog call must be matched by one
 * dismissLoadingDialog call; every loading method here makes that call once its request returns.
 */
package com.velbevan.workplus.module.table.manager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.module.table.activity.TableWebActivity
import com.velbevan.workplus.module.table.api.SmartTableApiService
import com.velbevan.workplus.module.table.api.req.ShareTemplateReq
import com.velbevan.workplus.module.table.api.resp.TableFormPermissionResp
import com.velbevan.workplus.module.table.model.TableWebControlAction
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.W6sKeyValue
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.SmartTableChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.notify.SmartTableNotifyMessage
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.kaopiz.kprogresshud.KProgressHUD
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.table.SmartTable
import com.w6s.model.table.TableTemplate
import com.w6s.scope
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.repository.CommonRepository
import com.prirator.repository.RepositoryManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject


/**
 * Fills [urlTemplate] with the encoded table name followed by item id, volume id, volume type and owner code.
 */
fun buildSmartTableOpenUrl(
    urlTemplate: String,
    tableName: String,
    itemId: String,
    volumeId: String,
    volumeType: String,
    ownerCode: String,
    encode: (String) -> String = Uri::encode
): String {
    // Only the name is encoded; the ids are inserted as given. Example: tableName "Q1 plan"
    // becomes Q1%20plan under Uri.encode and fills the first placeholder, then itemId, volumeId,
    // volumeType and ownerCode fill the next four. A template with more placeholders than these
    // five arguments makes String.format throw, while surplus arguments are ignored. Passing a
    // different encode changes only how the name is escaped.
    return String.format(urlTemplate, encode(tableName), itemId, volumeId, volumeType, ownerCode)
}


object SmartTableManager {

    /**
     * Holds the result of the last successful checkSmartTableScope call. It stays false until a
     * check succeeds and keeps its previous value when a check fails.
     */
    var templateScope = false

    /**
     * Only one loading dialog is tracked. Overlapping loading actions share it, and it is
     * dismissed once all of them have finished.
     */
    var dialog: KProgressHUD? = null

    /**
     * Number of pending loading actions for the current dialog; it is read and changed only inside
     * coroutines launched on mainDispatcher.
     */
    private var loadingCount = 0

    /**
     * The context the current dialog was created with. It is compared by identity to decide
     * whether a new loading request joins the existing dialog or replaces it.
     */
    private var dialogContext: Context? = null

    /**
     * 检查表格模板的使用范围
     */
    fun checkSmartTableScope() {
        // Runs in the background and does not block the caller or report back; callers read
        // templateScope later.
        scope.launch(ioDispatcher) {
            // runCatching drops any exception from the request or from the JSON parse, so a failed
            // check leaves templateScope unchanged.
            runCatching {
                val result = SmartTableApiService.instance.checkTableTemplateScope()
                // optBoolean falls back to true, so a reply of {} yields true and {"result":false}
                // yields false. A result that is not JSON throws, and runCatching swallows it.
                templateScope = JSONObject(result.result).optBoolean("result", true)
            }
        }

    }

    fun openSmartTable(context: Context,
                       itemId: String,
                       volumeId: String,
                       volumeType: String,
                       ownerCode: String,
                       tableName: String,
                       refresh: Boolean) {
        val openUrl = TableUrlConstantManager.instance.openSmartTableUrl()

        // Without a configured open URL the user only sees a toast: no recent-use record is sent
        // and no page opens.
        if (openUrl == null) {
            AtworkToast.showResToast(R.string.smart_table_service_unavailable)
            return
        }
        // The recent-use record is sent in the background and is not awaited, so the page opens at
        // once. The refresh broadcast goes out only when the server accepts the record and refresh
        // is true.
        scope.launch(ioDispatcher) {
            val response = SmartTableApiService.instance.addSmartTableToRecentUse(itemId, volumeId, volumeType, ownerCode)
            if (response.isRequestSuccess() && refresh) {
                sendTableRefreshNotify()
            }
        }
        val url = buildSmartTableOpenUrl(openUrl, tableName, itemId, volumeId, volumeType, ownerCode)
        // TableWebActivity receives the built URL together with the raw ids and the name.
        val controlAction = TableWebControlAction().apply {
            this.itemId = itemId
            this.ownerCode = ownerCode
            this.tableName = tableName
            this.openUrl = url
            this.volumeId = volumeId
            this.volumeType = volumeType
            this.tableName = tableName
        }
        TableWebActivity.startActivity(context, controlAction)
    }

    /**
     * Opens a form page with showRename turned off. The URL comes from getTableFormUrl, which
     * returns null only when no form URL template is configured.
     */
    fun openTableForm(context: Context, itemId: String, volumeId: String, volumeType: String, ownerCode: String, formId: Int, accessUrl: String, tableName: String) {
        val openUrl = getTableFormUrl(itemId, volumeId, volumeType, ownerCode, formId, accessUrl, tableName)
        if (openUrl == null) {
            AtworkToast.showResToast(R.string.smart_table_service_unavailable)
            return
        }

        TableWebActivity.startActivity(context, TableWebControlAction().apply {
            this.itemId = itemId
            this.volumeId = volumeId
            this.volumeType = volumeType
            this.ownerCode = ownerCode
            this.formId = formId
            this.accessUrl = accessUrl
            this.tableName = tableName
            this.openUrl = openUrl
            this.showRename = false
        })
    }

    /**
     * Preview and edit differ only in the isEdit flag passed to getOpenTemplateUrl and in
     * isShowTemplatePreview, which only preview sets.
     */
    fun previewTableTemplate(context: Context, itemId: String, templateId: String, skeletonId: String, volumeId: String, volumeType: String, ownerCode: String, tableName: String) {
        val openUrl = getOpenTemplateUrl(templateId, skeletonId, volumeId, volumeType, ownerCode, false)
        if (openUrl == null) {
            AtworkToast.showResToast(R.string.smart_table_service_unavailable)
            return
        }
        TableWebActivity.startActivity(context, TableWebControlAction().apply {
            this.volumeId = volumeId
            this.volumeType = volumeType
            this.ownerCode = ownerCode
            this.tableName = tableName
            this.openUrl = openUrl
            this.isShowTemplatePreview = true
            this.templateId = templateId
            this.itemId = itemId
            this.showRename = false
        })
    }

    fun editTableTemplate(context: Context, itemId: String, templateId: String, skeletonId: String, volumeId: String, volumeType: String, ownerCode: String, tableName: String) {
        val openUrl = getOpenTemplateUrl(templateId, skeletonId, volumeId, volumeType, ownerCode, true)
        if (openUrl == null) {
            AtworkToast.showResToast(R.string.smart_table_service_unavailable)
            return
        }
        TableWebActivity.startActivity(context, TableWebControlAction().apply {
            this.volumeId = volumeId
            this.volumeType = volumeType
            this.ownerCode = ownerCode
            this.tableName = tableName
            this.openUrl = openUrl
            this.itemId = itemId
            this.templateId = templateId
            this.showRename = false
        })
    }

    /**
     * Fills the form URL template in this order: encoded tableName, itemId, volumeId, volumeType,
     * ownerCode, formId, encoded accessUrl. accessUrl is encoded in full, so a value such as
     * a/b?c=1 becomes a%2Fb%3Fc%3D1 and cannot add query parameters of its own to the outer URL.
     */
    fun getTableFormUrl(itemId: String, volumeId: String, volumeType: String, ownerCode: String, formId: Int, accessUrl: String, tableName: String): String? {
        val url = TableUrlConstantManager.instance.openTableFormUrl() ?: return null
        return String.format(
            url,
            Uri.encode(tableName),
            itemId,
            volumeId,
            volumeType,
            ownerCode,
            formId,
            Uri.encode(accessUrl),
        )
    }

    /**
     * Only templateId, skeletonId and ownerCode are formatted into the template, in that order.
     * The mode suffix is appended after formatting, so it always lands at the very end of the URL.
     */
    fun getOpenTemplateUrl(templateId: String, skeletonId: String, volumeId: String, volumeType: String, ownerCode: String, isEdit: Boolean): String? {
        val url = TableUrlConstantManager.instance.openTableTemplateUrl() ?: return null

        val extra = if (isEdit) "&isTemplateEdit=true" else "&isTemplatePreview=true"
        return String.format(
            url,
            templateId,
            skeletonId,
            ownerCode
        ) + extra
    }

    /**
     * 检查表格表单权限
     */
    suspend fun checkTableFormPermission(context: Context, itemId: String, volumeId: String, volumeType: String, ownerCode: String, formId: Int): Boolean {
        // Runs the check on the IO dispatcher and resolves to false on a network failure or a
        // rejected request. On network success, the raw JSON is first parsed into
        // TableFormPermissionResp and stored on the response, then isRequestSuccess is read, and
        // the allowed flag is taken from the stored object.
        return withContext(ioDispatcher) {
            val response = SmartTableApiService.instance.checkSmartTablePermission(itemId, volumeId, volumeType, ownerCode, formId)
            if (response.isNetSuccess()) {
                response.result(NetGsonHelper.fromNetJson(response.result, TableFormPermissionResp::class.java))
                if (response.isRequestSuccess()) {
                    (response.resultResponse as TableFormPermissionResp).result.allowed
                } else {
                    false
                }
            } else {
                false
            }
        }
    }

    /**
     * 请求表格访问权限
     */
    fun requestTableAccess(volumeId: String, itemId: String, volumeType: String, ownerCode: String, formId: Int, accessUrl: String, formName: String) {
        // Fire-and-forget: the request runs on the IO dispatcher, and its outcome is shown as a
        // toast from a nested launch on mainDispatcher. The parameter order starts with volumeId
        // and then itemId, which matches the order passed to applySmartTablePermission.
        scope.launch(ioDispatcher) {
            // The form details are sent as a JSON string. formId is put as a number here, while
            // sendTableForm stores it as a string.
            val extra = JSONObject().apply {
                put("smart_table_form_id", formId)
                put("smart_table_form_title", formName)
                put("smart_table_form_url", accessUrl)
            }
            val response = SmartTableApiService.instance.applySmartTablePermission(volumeId, itemId, volumeType, ownerCode, extra.toString())
            scope.launch(mainDispatcher) {
                if (response.isRequestSuccess()) {
                    AtworkToast.showResToast(R.string.table_request_sent)
                } else {
                    AtworkToast.showResToast(R.string.table_request_fail)
                }
            }
        }
    }

    /**
     * Shows the shared loading dialog before the request and dismisses it on the main dispatcher
     * before the toast. Each call therefore adds one pending count and removes it once the request
     * returns.
     */
    fun shareTableTemplate(context: Context, tableTemplate: TableTemplate, scopes: List<Scope>) {
        showLoadingDialog(context)
        scope.launch(ioDispatcher) {
            val req = ShareTemplateReq().apply {
                // All selected scopes become paths of a single sub-scope owned by the current
                // organisation. With an empty scopes list, the sub-scope is still sent, just with
                // no paths.
                val scopeItem = ShareTemplateReq.SubScope().apply {
                    ownerCode = PersonalShareInfo.getInstance().getCurrentOrg(ctxApp)
                }
                scopes.forEach {
                    scopeItem.paths.add(it.path)
                }
                this.scopes.add(scopeItem)
            }
            val resp = SmartTableApiService.instance.shareDocumentTemplate(tableTemplate.id, req)
            scope.launch(mainDispatcher) {
                dismissLoadingDialog()
                // A null response counts as a failure, the same as a rejected request.
                if (resp != null && resp.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.share_success)
                } else {
                    AtworkToast.showResToast(R.string.share_fail)
                }
            }
        }
    }

    /**
     * Same loading, request and toast pattern as shareTableTemplate; the whole chat message is
     * handed to the API call.
     */
    fun approveTableAccessRequest(context: Context, smartTableChatMessage: SmartTableChatMessage) {
        showLoadingDialog(context)
        scope.launch(ioDispatcher) {
            val resp = SmartTableApiService.instance.approveTableAccessRequest(smartTableChatMessage)

            scope.launch(mainDispatcher) {
                dismissLoadingDialog()
                if (resp != null && resp.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.table_form_agree_success)
                } else {
                    AtworkToast.showResToast(R.string.talbe_form_agree_fail)
                }
            }
        }
    }

    /**
     * Mirror of approveTableAccessRequest, using the reject call and its own toasts.
     */
    fun rejectTableAccessRequest(context: Context, smartTableChatMessage: SmartTableChatMessage) {
        showLoadingDialog(context)
        scope.launch(ioDispatcher) {
            val resp = SmartTableApiService.instance.rejectTableAccessRequest(smartTableChatMessage)
            scope.launch(mainDispatcher) {
                dismissLoadingDialog()
                if (resp != null && resp.isRequestSuccess) {
                    AtworkToast.showResToast(R.string.table_form_disagree_success)
                } else {
                    AtworkToast.showResToast(R.string.table_form_disagree_fail)
                }
            }
        }
    }

    /**
     * On success the optional title view gets the new name, a refresh broadcast goes out and the
     * input dialog closes. On failure only a toast is shown, and the input dialog stays open with
     * the typed name, so the user can try again. The loading dialog is dismissed in both cases.
     */
    fun renameTableName(context: Context, itemId: String, volumeId: String, volumeType: String, ownerCode: String, name: String, dialog: AtworkAlertDialog, tvTitle: TextView?) {
        showLoadingDialog(context)
        scope.launch(ioDispatcher) {
            val resp = SmartTableApiService.instance.renameTableName(itemId, volumeId, volumeType, ownerCode, name)
            scope.launch(mainDispatcher) {
                dismissLoadingDialog()
                if (resp.isRequestSuccess()) {
                    tvTitle?.text = name
                    sendTableRefreshNotify()
                    dialog.dismiss()
                    AtworkToast.showResToast(R.string.table_rename_success)
                } else {
                    AtworkToast.showResToast(R.string.table_rename_fail)
                }
            }
        }
    }

    /**
     * Wraps the table as a single doc chat message and opens TransferMessageActivity in SEND mode
     * with it. The ids come from the tableItem fields and the file path is included. The
     * positional arguments must stay in the order newSendTableDocMessage declares.
     */
    fun sendTable(fragment: Fragment, table: SmartTable) {
        val sendMessage = DocChatMessage.newSendTableDocMessage(
            ctxApp,
            table.tableItemId,
            table.tableItemVolumeId,
            table.tableItemVolumeType,
            table.tableItemOwnerCode,
            "",
            table.filePath,
            table.showName,
            "",
            0,
            "smart_table",
            "smart_table",
            "smart_table",
            false,
            BodyType.Doc,
            "",
            false,
            -1,
            -1,
            "",
            ""
        )
        // Each call gets a new random delivery id and the current time, so sending the same table
        // twice gives two messages with different delivery ids. buildSenderInfo runs after these
        // are set and before the list is handed over.
        sendMessage.deliveryId = java.util.UUID.randomUUID().toString()
        sendMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis()
        val meaageList = listOf(sendMessage).toTypedArray()
        sendMessage.buildSenderInfo(ctxApp)
        TransferMessageControlAction().also {
            it.sendMessageList = ArrayList(listOf(*meaageList))
            it.sendMode = TransferMessageMode.SEND
            fragment.startActivity(
                TransferMessageActivity.getIntent(
                    fragment.requireActivity(), it
                )
            )
        }

    }

    /**
     * 发送智能表格表单卡片
     */
    fun sendTableForm(fragment: Fragment, table: SmartTable) {
        // Unlike sendTable, the ids here come from metaData and the file path is left empty.
        val itemId = table.metaData.itemId
        val volumeId = table.metaData.volumeId
        val volumeType = table.metaData.volumeType
        val ownerCode = table.metaData.ownerCode
        val sendMessage = DocChatMessage.newSendTableDocMessage(
            ctxApp,
            itemId,
            volumeId,
            volumeType,
            ownerCode,
            "",
            "",
            table.showName,
            "",
            0,
            "smart_table",
            "smart_table",
            "smart_table",
            false,
            BodyType.Doc,
            "",
            false,
            -1,
            -1,
            "",
            ""
        )
        // The form details are attached as one key-value entry under share_smart_table_form, with
        // formId stored as a string.
        val updateMes = JSONObject().apply {
            put("smart_table_form_id", table.formId.toString())
            put("smart_table_form_title", table.showName)
            put("smart_table_form_url", table.accessUrl)
        }
        val mKeyValue = W6sKeyValue().apply {
            key = "share_smart_table_form"
            value = updateMes.toString()
        }
        sendMessage.documentMetaData.add(mKeyValue)
        sendMessage.deliveryId = java.util.UUID.randomUUID().toString()
        sendMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis()
        val meaageList = listOf(sendMessage).toTypedArray()
        sendMessage.buildSenderInfo(ctxApp)
        TransferMessageControlAction().also {
            it.sendMessageList = ArrayList(listOf(*meaageList))
            it.sendMode = TransferMessageMode.SEND
            fragment.startActivity(
                TransferMessageActivity.getIntent(
                    fragment.requireActivity(), it
                )
            )
        }
    }

    /**
     * 发送表格模板
     */
    fun sendTableTemplate(fragment: Fragment, template: TableTemplate) {
        // Same message flow as sendTable, but it uses the template's own id, volume and owner
        // values, its name as the title and coverId as the last argument.
        val sendMessage = DocChatMessage.newSendTableDocMessage(
            ctxApp,
            template.id,
            template.templateVolumeId,
            template.templateVolumeType,
            template.templateOwnerCode,
            "",
            "",
            template.templateName,
            "",
            0,
            "smart_table",
            "smart_table",
            "smart_table",
            false,
            BodyType.Doc,
            "",
            false,
            -1,
            -1,
            "",
            template.coverId
        )
        sendMessage.deliveryId = java.util.UUID.randomUUID().toString()
        sendMessage.deliveryTime = TimeUtil.getCurrentTimeInMillis()
        val meaageList = listOf(sendMessage).toTypedArray()
        sendMessage.buildSenderInfo(ctxApp)
        TransferMessageControlAction().also {
            it.sendMessageList = ArrayList(listOf(*meaageList))
            it.sendMode = TransferMessageMode.SEND
            fragment.startActivity(
                TransferMessageActivity.getIntent(
                    fragment.requireActivity(), it
                )
            )
        }
    }

    /**
     * 通知所有表格页面刷新
     */
    fun sendTableRefreshNotify() {
        // LocalBroadcastManager delivers only within this app process, to receivers registered for
        // the refresh_table action. If no receiver is registered, the broadcast reaches nobody.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("refresh_table"));
    }

    /**
     * 通知所有表格Activity关闭
     */
    fun sendCloseTableNotify() {
        // Same in-process broadcast, using the close_table_activity action.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(Intent("close_table_activity"))
    }

    /**
     * 获取表格权限
     */
    suspend fun getTableAcl(activity: Activity, table: SmartTable): DocRoleResp.Result {
        // Builds the request from the table's tableItem values and leaves the thread choice to the
        // caller; showTablePopupDialog calls it inside withContext(ioDispatcher).
        val req = DocCommonReq.Builder(activity)
            .volumeId(table.tableItemVolumeId)
            .volumeType(table.tableItemVolumeType)
            .ownerCode(table.tableItemOwnerCode)
            .itemId(table.tableItemId)
            .build()
        // The repository is looked up by tag and cast; if the tag maps to another type, the cast
        // throws ClassCastException.
        val repository = RepositoryManager.instance.getRepository("CommonRepositoryTag") as CommonRepository
        val resp = repository.getCurrentItemAcl(req)
        return resp

    }

    fun showLoadingDialog(context: Context) {
        scope.launch(mainDispatcher) {
            // Built on the main thread because it creates and shows views. The user may cancel it
            // by tapping back.
            // Actions on the same screen share the dialog; a new screen replaces it and restarts
            // the count, so a count left by a cancelled action cannot keep it open.
            if (dialog != null && dialogContext === context) {
                loadingCount++
                return@launch
            }
            // Example: two requests on the same activity give a count of 2 and one dialog. A later
            // request from another activity dismisses that dialog, sets the count to 1 and shows a
            // new dialog on the new context.
            dialog?.dismiss()
            loadingCount = 1
            dialogContext = context
            dialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }
    }

    fun dismissLoadingDialog() {
        // Example: a count going from 2 to 1 leaves the dialog up, and 1 to 0 dismisses it and
        // clears both fields. At 0 the guard keeps the count from going negative, and an extra
        // call just clears fields that may already be null.
        scope.launch(mainDispatcher) {
            // Dismisses the shared dialog once every pending loading action has finished.
            if (loadingCount > 0) loadingCount--
            if (loadingCount == 0) {
                dialog?.dismiss()
                dialog = null
                dialogContext = null
            }
        }
    }

    /**
     * Converts an incoming notify message into a chat message and hands it to the chat session
     * store without refreshing the UI; isCameFromOnline is passed through unchanged.
     */
    fun handleSmartTableApproval(message: SmartTableNotifyMessage, isCameFromOnline: Boolean) {
        val msg: SmartTableChatMessage = SmartTableChatMessage.newChatMessage(message)
        ChatSessionDataWrap.getInstance().asyncReceiveMessageWithoutRefreshUI(msg, isCameFromOnline)
    }
}
