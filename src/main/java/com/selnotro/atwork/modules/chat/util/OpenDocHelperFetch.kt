package com.selnotro.atwork.modules.chat.util

import android.app.Activity
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditResp
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.VolumeInfo
import com.prirator.repository.RepositoryManager
import com.prirator.utli.canEditItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.DocChatMessage
import com.velbevan.workplus.ui.component.AtworkToast
import com.prirator.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The docs-centre requests OpenDocHelper makes; they block, so its callers run them on the IO dispatcher.

/** The logged-in user's role (ACL bits) on the message's item. */
internal fun OpenDocHelper.fetchDocRoleOf(activity: Activity, docChatMessage: DocChatMessage): DocRoleResp.Result =
    fetchDocRole(makeDocRequest(activity, docChatMessage).build())

internal fun fetchDocRole(request: DocCommonReq): DocRoleResp.Result =
    RepositoryManager.getInstance().commonRepository.getCurrentItemAcl(request)

internal fun OpenDocHelper.fetchVolumeInfo(activity: Activity, docChatMessage: DocChatMessage): VolumeInfo =
    RepositoryManager.getInstance().commonRepository.getVolumeInfo(makeDocRequest(activity, docChatMessage).build())

/** The ids the online editor opens the item by (the builder's ops is "edit"). */
internal fun fetchEditResult(builder: DocCommonReq.Builder): DocEditResp.Result =
    RepositoryManager.getInstance().commonRepository.doItemOps(builder.build())

/** Online editing, for those who may edit the item; others are told they have no rights. */
internal suspend fun OpenDocHelper.editOnlineSession(docChatMessage: DocChatMessage, activity: Activity) {
    val docRoleResp = withContext(Dispatchers.IO) { fetchDocRoleOf(activity, docChatMessage) }
    if (canEditItem(docRoleResp.acl)) {
        startEdit(activity, docChatMessage)
    } else {
        AtworkToast.showResToast(R.string.doc_ops_no_auth)
    }
}
