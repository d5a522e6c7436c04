/*
 * Runs what a folder list does with its items: the more menu built from the user's role, picking
 * files to send, and moving, copying or saving into the folder shown. Network calls run on
 * Dispatchers.IO inside these suspend functions, and the screen's state (adapter, SendDocsManager,
 * activity) is changed only after they return. Move, copy and save all end in finishWhenDone,
 * which on success shows a toast, broadcasts a refresh and closes the activity with a result.
 * showDocs sorts the items and gives them, in the same order, to docList and to the adapter.
 */
package com.prirator.ui.protal

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.model.Doc
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.repository.DocNet as DocNetAccess
import com.prirator.service.fetchMediaIdOfDoc
import com.prirator.service.getCurrentDocAcl
import com.prirator.service.makeItemRequest
import com.prirator.utli.popupMoreDialog
import com.prirator.utli.toastMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

// What the folder lists do with their items: the more menu, the send picks, and moving, copying
// or saving into the folder shown.

/** The item's more menu, by the user's role on it. */
internal suspend fun docItemMoreClickInMain(docShower: DocShower, fragment: DocsCenterPortalBaseFragment) {
    val activity = fragment.activity ?: return
    // The role is fetched off the main thread; when it can't be had, the fallback carries no
    // rights.
    val role = withContext(Dispatchers.IO) { getCurrentDocAcl(activity, docShower) }
    val doc = docShower.convertDoc()
    // When the answer has no item, favourite falls back to whether this row is in a favourites
    // collection, and followed falls back to the row's own flag.
    val list = fragment.makePermissionPopUpList("directory".equals(docShower.docType, true), doc, role.acl,
        role.item?.isFavorite ?: (docShower is DocCollection && docShower.collectionType == "favorite"), role.item?.isFollowed ?: docShower.isFollowed)
    // An empty menu means no operation is allowed, so a toast is shown in place of the dialog.
    if (list.isEmpty()) {
        toastMessage(fragment.getString(R.string.doc_ops_no_auth))
        return
    }
    popupMoreDialog(fragment.lifecycleScope, activity, fragment, list, makeItemRequest(activity, docShower), docShower,
        fragment.repository, "Common", false)
}

/** Picks or drops a file to send (at most maxSelectCount); a copy goes through the media centre. */
internal suspend fun sendModeClickInMain(item: Doc, fragment: DocsCenterPortalBaseFragment) {
    val req = fragment.docCommonReq
    // Picks are grouped by folder, e.g. volume v1, type t, owner o and parent p give "v1&t&o&p".
    val key = req.volumeId + "&" + req.volumeType + "&" + req.ownerCode + "&" + req.parentId
    val manager = SendDocsManager.getInstance()
    val selected = fragment.adapter?.selectedItems ?: return
    // A second tap on a picked file drops it from both the adapter's ids and the manager.
    if (selected.contains(item.id)) {
        selected.remove(item.id)
        manager.removeDoc(key, item)
    } else {
        // The cap is checked against the manager's sendMessages, not this folder's selectedItems.
        if (manager.sendMessages.size >= fragment.maxSelectCount) {
            toastMessage(fragment.getString(R.string.doc_select_max, fragment.maxSelectCount))
            return
        }
        // Smart files get an empty media id and need no request. Other files need a media-centre
        // copy; when that is refused (already shown as a toast by fetchMediaIdOfDoc), no pick is
        // made.
        val mediaId = if (com.prirator.utli.isSmartType(item.fileType)) "" else
            withContext(Dispatchers.IO) { fetchMediaIdOfDoc(fragment.activity, item) } ?: return
        selected.add(item.id)
        manager.addDoc(key, item, mediaId)
    }
    // Every row is redrawn so the changed tick shows, then the counters are refreshed.
    fragment.adapter?.notifyDataSetChanged()
    fragment.refreshTvSelectedSizeText()
    fragment.refreshTvSendText()
}

/** ops on the item that the screen was opened for, into the folder shown; the screen closes when done. */
private suspend fun opsIntoFolder(fragment: DocsCenterPortalBaseFragment, ops: String, done: Int) {
    // Nothing happens when the screen was not opened for an item's operation.
    val params = fragment.docOpsParams ?: return
    val target = fragment.docCommonReq
    val request = DocCommonReq.Builder(fragment.activity).volumeId(params.volumeId).volumeType(params.volumeType)
        .ownerCode(params.ownerCode).itemId(params.itemId.orEmpty()).ops(ops).build()
    // The request names the source item in its own volume; this body names the target volume and
    // parent folder.
    val body = JSONObject().put("volume_id", target.volumeId).put("parent_id", target.parentId)
    // DocNet has already shown any refusal, so a failure just leaves the screen open.
    finishWhenDone(fragment, DocNetAccess.post(DocsCenterUrlConstantManager.getInstance().doDocItemByOps(request), body.toString()) != null, done)
}

internal suspend fun moveDocItems(fragment: DocsCenterPortalBaseFragment) = opsIntoFolder(fragment, "move", R.string.doc_move_done)

internal suspend fun copyDocItems(fragment: DocsCenterPortalBaseFragment) = opsIntoFolder(fragment, "copy", R.string.doc_copy_done)

/** The chat's file (its media) saved as a file of the folder shown. */
internal suspend fun saveDocItems(fragment: DocsCenterPortalBaseFragment) {
    // Only a file message can be saved; any other message does nothing.
    val message = fragment.chatPostMessage as? FileTransferChatMessage ?: return
    val request = DocCommonReq.Builder(fragment.activity).volumeId(fragment.docCommonReq.volumeId)
        .volumeType(fragment.docCommonReq.volumeType).ownerCode(fragment.docCommonReq.ownerCode).ops("save").build()
    val body = JSONObject().put("media_id", message.mediaId).put("name", message.name).put("parent_id", fragment.docCommonReq.parentId)
    finishWhenDone(fragment, DocNetAccess.post(DocsCenterUrlConstantManager.getInstance().doFileByOps(request), body.toString()) != null, R.string.doc_save_done)
}

private suspend fun finishWhenDone(fragment: DocsCenterPortalBaseFragment, done: Boolean, message: Int) {
    // On failure the screen stays open; DocNet has already shown the error toast.
    if (!done) return
    withContext(Dispatchers.Main) {
        toastMessage(fragment.getString(message))
        fragment.context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH")) }
        fragment.activity?.let {
            // The caller gets RESULT_OK with the INTENT_DISMISS_ACTIVITY extra set to true.
            it.setResult(Activity.RESULT_OK, Intent().putExtra("INTENT_DISMISS_ACTIVITY", true))
            it.finish()
        }
    }
}

/** Shows the list's items (sorted by time or name) and the empty text when there are none. */
internal fun DocsCenterPortalBaseFragment.showDocs(docs: List<Doc>, shown: List<DocShower> = docs) {
    // Sorted by time, the newest comes first; sorted by name, case is ignored.
    val order = if (isSortByTime) compareByDescending<Int> { docs[it].modifyTime } else compareBy { docs[it].docDisplayName.lowercase() }
    // Sorting indices keeps docs and shown paired, so shown must be at least as long as docs.
    // Since false sorts before true, directories come first; e.g. file "b", directory "z" and file
    // "A", sorted by name, give z, A, b.
    val indices = docs.indices.sortedWith(compareBy<Int> { !"directory".equals(docs[it].docType, true) }.then(order))
    docList = indices.map { docs[it] }
    adapter?.selectMode = isSelectMode
    adapter?.setNewData(indices.map { shown[it] }.toMutableList())
    showNoDocs(docs.isEmpty())
    // The bottom bar shows in move mode, or in select mode once at least one item is picked.
    viewMoreFunction?.visibility = if (moveMode != 0 || (isSelectMode && adapter?.selectedItems?.isNotEmpty() == true)) View.VISIBLE else View.GONE
}
