/*
 * Shows one document's detail screen and decides whether the file should be downloaded, resumed,
 * previewed or opened in another app. The arguments supply the doc, an optional volume info and an
 * optional history id. A coroutine then fetches the doc's role from the server and, if that
 * succeeds, wires up the transfer view model and inspects the local file. The shared fields doc,
 * finder, filePath and btnOpsType are set during that pass and read later by the click listeners,
 * so a tap before the pass finishes finds btnOpsType at -1 and does nothing.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.workplus.api.IFileMediaApi
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.model.file.WaterMarkConfig
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.extension.fetch
import com.prirator.DocsCenterConfig
import com.prirator.R
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocTransfer
import com.prirator.model.VolumeInfo
import com.prirator.model.getDocLegalLocalPath
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.utli.canCopyItem
import com.prirator.utli.canDownload
import com.prirator.utli.canEditItem
import com.prirator.utli.canForwardItem
import com.prirator.utli.canInviteUser
import com.prirator.utli.canItemEntry
import com.prirator.utli.canManagerUser
import com.prirator.utli.canMoveItem
import com.prirator.utli.canShareItem
import com.prirator.utli.canTrashItem
import com.prirator.utli.isSupportPreviewOnline
import com.prirator.utli.makeCommonRequest
import com.prirator.utli.popupMoreDialog
import com.prirator.viewmodel.DownloadingTransferVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File

class DocDetailFragment : DocsCenterBaseFragment() {

    /**
     * Replaced by the server copy in initData (when not viewing a history version) and after a
     * successful rename, so listeners always read this field rather than caching it.
     */
    private lateinit var doc: Doc

    private val daoManager = DocDaoManager.getInstance();
    /**
     * Set only when the INTENT_VOLUME_INFO argument is present; readers must check isInitialized
     * first, as showPreviewOnlineTip does.
     */
    private lateinit var volumeInfo: VolumeInfo;

    private var ivBack: ImageView? = null;
    private var tvTitle: TextView? = null;
    private var ivMore: ImageView? = null;

    private var ivFileIcon: ImageView? = null;
    private var tvFileName: TextView? = null;
    private var tvSupportOnline: TextView? = null;
    private var tvOpsBtn: TextView? = null;
    private var viewDownload: View? = null;
    private var tvDownloadingLabel: TextView? = null;
    private var pbDownloading: ProgressBar? = null;
    private var ivLoadingOps: ImageView? = null;

    private var canMove = false;
    /**
     * The transfer record whose itemId matches the doc, or null when none exists; refreshed both
     * by initFileInfo and by every view model emission.
     */
    private var finder: DocTransfer? = null;
    /**
     * Resolved through EncryptCacheDisk in initFileInfo; empty until that callback runs.
     */
    private var filePath = "";
    // 1 下载 2 打开方式 3 预览
    private var btnOpsType = -1;
    /**
     * Kept locally so it survives the doc being swapped for the server copy; "DocTransferType"
     * switches the more-menu to the transfer list.
     */
    private var docShowDetailType = "DocType"

    /**
     * Non-empty means the screen shows a history version: the doc is not refreshed from the server
     * and the more-menu only offers "set as latest".
     */
    private var historyId = "";

    private lateinit var docTransferVM: DownloadingTransferVM

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_detail
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view);
        initData();
        initListener()
    }


    /**
     * Reads the arguments synchronously, fills the header, then loads the doc role off the main
     * thread before touching transfer state.
     */
    private fun initData() {
        requireArguments().let {
            doc = (it.get("INTENT_DOC_PARAMS") as Doc)
            if (it.get("INTENT_VOLUME_INFO") != null) {
                volumeInfo = it.get("INTENT_VOLUME_INFO") as VolumeInfo
            }
            if (it.get("INTENT_DOC_HISTORY_ID") != null) {
                historyId = it.get("INTENT_DOC_HISTORY_ID") as String
            }
        }
        lifecycleScope.launch(Dispatchers.Main) {
            ivFileIcon?.setBackgroundResource(FileMediaTypeUtil.getFileTypeByExtension(FileData.getFileExtension(doc.docDisplayName), doc.fileType));
            tvFileName?.text = StringUtils.middleEllipse(doc.docDisplayName, 40, 10, 12, 12);
            tvSupportOnline?.text = if (!isSupportPreviewOnline(doc.docDisplayName())) showPreviewOnlineTip() else ""
            val commonRepository = RepositoryManager.getInstance().commonRepository
            // A null role ends the coroutine here, so initVM and initFileInfo never run and the
            // action button stays hidden.
            val docRole = withContext(Dispatchers.IO) {
                commonRepository.getDocRole(makeCommonRequest(requireActivity(), doc))
            } ?: return@launch
            // canMove and showDetailType are copied from the passed-in doc onto the server doc, so
            // the values the caller set are kept after the swap.
            if (TextUtils.isEmpty(historyId)) {
                canMove = doc.canMove
                docShowDetailType = doc.showDetailType
                doc = docRole.doc
                doc.canMove = canMove
                doc.showDetailType = docShowDetailType
            }

            // initVM runs before initFileInfo, so progress updates are observed before any
            // automatic download can start.
            initVM()
            initFileInfo()
        }

    }

    private fun initView(view: View) {
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        tvTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvTitle?.text = getString(R.string.doc_detial)
        ivMore = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_right_img)
        ivMore?.setImageResource(R.mipmap.icon_docs_more)
        ivMore?.visibility = View.VISIBLE

        ivFileIcon = view.findViewById(R.id.file_type_icon)
        tvFileName = view.findViewById(R.id.file_name)
        tvSupportOnline = view.findViewById(R.id.is_support_preview_online)
        tvOpsBtn = view.findViewById(R.id.tv_doc_ops_btn)
        viewDownload = view.findViewById(R.id.view_downloading_layout)
        tvDownloadingLabel = viewDownload?.findViewById(R.id.tv_doloading_progress)
        pbDownloading = viewDownload?.findViewById(R.id.pb_download_progress)
        ivLoadingOps = viewDownload?.findViewById(R.id.iv_loading_ops)
    }

    /**
     * Picks the matching transfer record, resolves the on-disk path and chooses the UI state. A
     * missing file over 10 MiB (0x400 * 0x400 * 10 = 10,485,760 bytes) needs a manual download,
     * while a smaller one downloads at once; e.g. 12,000,000 bytes shows the button and 5,000,000
     * starts autoDownload. A file whose length differs from doc.size counts as partial. It is
     * deleted when there is no transfer record, or shown as paused/running when there is one. A
     * complete file offers preview (3) or open-by-other-app (2).
     */
    suspend fun initFileInfo() {
        val repository = RepositoryManager.getInstance().downloadingTransferRepository
        val docFinders = withContext(Dispatchers.IO) {
            // Queries the whole transfer list, which is then filtered in memory by itemId; the
            // first match wins if there are duplicates.
            repository.queryTransferList()
        }
        finder = docFinders.firstOrNull {
            Logger.e("doc", "item id = ${it.itemId} doc item id = ${doc.itemId}")
            it.itemId == doc.itemId
        }
        val legalFilePath = getDocLegalLocalPath(doc)
        // Everything below runs in the callback, so filePath and btnOpsType are set only when it
        // fires.
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(legalFilePath, false) {
            filePath = it
            val file = File(filePath);
            if (!file.exists()) {
                if (doc.size > 0x400 * 0x400 * 10) {
                    btnOpsType = 1;
                    tvOpsBtn?.visibility = View.VISIBLE;
                    tvOpsBtn?.text = getString(R.string.doc_more_item_download)
                } else {
                    viewDownload?.visibility = View.VISIBLE;
                    autoDownload()
                }
            } else {
                // Length is compared exactly, so an existing file that is larger than doc.size is
                // also treated as incomplete.
                if (file.length() != doc.size) {
                    Log.e("doc", "${file.length()} size ${doc.size}")
                    if (finder == null) {
                        Log.e("doc", "finder is null?")
                        // With no transfer record to resume, the partial file is discarded so the
                        // next download starts clean.
                        file.delete()
                        viewDownload?.visibility = View.GONE;
                        btnOpsType = 1;
                        tvOpsBtn?.visibility = View.VISIBLE;
                        tvOpsBtn?.text = getString(R.string.doc_more_item_download)
                    } else {
                        viewDownload?.visibility = View.VISIBLE;
                        val state =
                            MediaCenterNetManager.isDownloading(doc.itemId + doc.md5)
                        ivLoadingOps?.setImageResource(
                            if (state) R.mipmap.icon_doc_transfering_pause
                            else R.mipmap.icon_docs_transfering_continue
                        )
                    }
                } else {
                    viewDownload?.visibility = View.GONE
                    tvOpsBtn?.visibility = View.VISIBLE;
                    if (isSupportLocalPreview()) {
                        btnOpsType = 3
                        tvOpsBtn?.text = getString(R.string.doc_more_item_preview)
                    } else {
                        btnOpsType = 2;
                        tvOpsBtn?.text = getString(R.string.doc_open_by_others)
                    }
                }
            }
        }
    }

    /**
     * Returns false when no IFileMediaApi implementation can be fetched, which makes the button
     * fall back to "open by others".
     */
    private fun isSupportLocalPreview(): Boolean {
        val api = IFileMediaApi::class.fetch()
        return api?.canPreviewLocal(filePath) == true
    }

    /**
     * Binds the transfer view model to the repository registered under "DownloadingRepositoryTag";
     * if none is registered it returns early and no progress is ever observed.
     */
    private fun initVM() {
        val repository =
            RepositoryManager.getInstance()
                .getRepository("DownloadingRepositoryTag")
                ?: return

        docTransferVM = ViewModelProvider(this).get(DownloadingTransferVM::class.java)
        docTransferVM.setRepository(repository as DownloadingTransferRepository)
        docTransferVM.transferListByStatus.observe(viewLifecycleOwner, Observer {
            // Each emission re-selects finder from the list, so a null finder ends processing of
            // that emission while the download view keeps showing its previous values.
            finder = it.data?.firstOrNull { transfer ->
                transfer.itemId == doc.itemId
            }
            if (finder == null) {
                return@Observer
            }
            LogUtil.d("[docCenter] docTransferVM.progress: ${finder?.progress}")
            // Percent from bytes, e.g. 2,500,000 of 10,000,000 gives 25; a zero fileSize yields
            // NaN or infinity, which toInt turns into 0 or Int.MAX_VALUE and ProgressBar clamps to
            // its range.
            val progressValue = (finder!!.progress.toFloat() / finder!!.fileSize * 100).toInt()
            pbDownloading?.progress = progressValue
            val labelBuilder = StringBuilder()
                .append("(")
                .append(FileUtil.formatFromSize(finder!!.progress))
                .append("/")
                .append(FileUtil.formatFromSize(finder!!.fileSize))
                .append(")");
            tvDownloadingLabel?.text = labelBuilder.toString();

            // When the transfer reports state 0, the file info is evaluated again so the button
            // reflects the file now on disk; each such emission launches a fresh pass.
            if (finder!!.state == 0) {
                lifecycleScope.launch(Dispatchers.Main) {
                    initFileInfo()
                }
            }
        })
    }

    /**
     * The wording depends on whether volumeInfo was supplied and marked readonly; without volume
     * info the "no right" text is used.
     */
    private fun showPreviewOnlineTip(): String {
        return if (this::volumeInfo.isInitialized && this.volumeInfo.readonly) {
            getString(R.string.doc_not_support_preview_online)
        } else {
            getString(R.string.doc_not_support_preview_online_no_right)
        }
    }

    private fun initListener() {
        ivBack?.setOnClickListener {
            activity?.finish()
        };
        // Resolves the path again at tap time and dispatches on btnOpsType; -1 (not yet decided)
        // falls through every branch.
        tvOpsBtn?.setOnClickListener {
            EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(filePath, false) { filePah ->
                if (btnOpsType == 1) {
                    autoDownload()
                } else if (btnOpsType == 2) {
                    // Uses the path from this callback, while openByX5 reads the filePath field
                    // instead.
                    IFileMediaApi::class.fetch()?.previewOtherApp(requireContext(), filePah, FileData.getFileType(doc.docDisplayName()).fileType)
                } else if (btnOpsType == 3) {
                    openByX5()
                }
            }
        }
        ivLoadingOps?.setOnClickListener {
            // Ignored until a transfer record exists, because the repository needs its transferId.
            if (finder == null) {
                return@setOnClickListener
            }

            val repository = RepositoryManager.getInstance().downloadingTransferRepository
            val taskState = MediaCenterNetManager.isDownloading(doc.itemId + doc.md5)
            if (!taskState) {
                ivLoadingOps?.setImageResource(R.mipmap.icon_doc_transfering_pause)
                repository.pauseDownload(activity, finder!!.transferId)
            } else {
                ivLoadingOps?.setImageResource(R.mipmap.icon_docs_transfering_continue)
                repository.pauseDownload(activity, finder!!.transferId)
            }

        }
        // History mode short-circuits to its own single-item menu; otherwise the permission list
        // is built and then possibly replaced.
        ivMore?.setOnClickListener {
            if (!TextUtils.isEmpty(historyId)) {
                setHistoryVersionPopup();
                return@setOnClickListener
            }
             var strList = makePermissionPopUpList();
            // Moving is hidden when the caller marked the doc as not movable, even if the ACL
            // allows it.
            if (!doc.canMove) {
                strList.remove(getString(R.string.docs_move))
            }
            // For transfer-type details the permission list is discarded entirely, so the move
            // removal above has no effect there.
            if (doc.showDetailType == "DocTransferType") {
                val transferStrList = makeTransferPopupList()
                strList = transferStrList;
            }
            val builder = makeCommonRequest(activity!!, doc);
            // Asks the shared popup handler to dismiss the activity where its action requires
            // that; the flag is set on the request builder.
            builder.setDismissActivity(true)
            popupMoreDialog(this.lifecycleScope, activity!!, this, strList, builder, this.doc, null, "Common", true)
        }
    }

    /**
     * Offers one action that sends the history_id as JSON params to setLatestVersion; the call's
     * result is not read and the screen is not updated afterwards.
     */
    private fun setHistoryVersionPopup() {
        val bottomPopDialog = WorkplusBottomPopDialog();
        val moreStringArray = arrayOf(getString(R.string.doc_set_as_latest_edit_version))
        bottomPopDialog.refreshData(moreStringArray)
        bottomPopDialog.setItemOnListener {
            bottomPopDialog.dismiss()
            // Matches on the tapped label text, so the comparison relies on getString returning
            // the same localized string that was put in the array.
            when (it) {
                getString(R.string.doc_set_as_latest_edit_version) -> {
                    val jsonObject = JSONObject();
                    jsonObject.put("history_id", historyId);
                    val builder = makeCommonRequest(activity!!, doc);
                    builder.setParams(jsonObject.toString());
                    lifecycleScope.launch(Dispatchers.Main) {
                        withContext(Dispatchers.IO) {
                            RepositoryManager.getInstance().commonRepository.setLatestVersion(builder)
                        }
                    }
                }
            }
        };
        bottomPopDialog.show(childFragmentManager, "Show_more_item")
    }

    /**
     * Fetches the volume info fresh instead of using the argument field; a watermark is requested
     * only when the server value is exactly "show".
     */
    private fun openByX5() {
        lifecycleScope.launch(Dispatchers.Main) {
            val volumeInfo = withContext(Dispatchers.IO) {
                RepositoryManager.getInstance().commonRepository.getVolumeInfo(makeCommonRequest(requireActivity(), doc))
            }
            IFileMediaApi::class.fetch()?.previewLocal(
                requireContext(),
                OpenFileAction(
                    localFilePath = filePath,
                    waterMarkConfig = WaterMarkConfig(
                        showWaterMark = volumeInfo.watermark == "show"
                    )
                )
            )
        }
    }

    /**
     * Menu used for transfer-type details: share, forward and open-by-others only, each gated by
     * the ACL; send-link and open-by-others are also suppressed when CustomerHelper.isRfchina is
     * true.
     */
    private fun makeTransferPopupList(): ArrayList<String> {
        val strList = ArrayList<String>()
        if (canShareItem(doc.acl)) {
            strList.add(getString(R.string.doc_more_item_share))
            strList.add(getString(R.string.doc_share_history))
        }
        if (canForwardItem(doc.acl)) {
            if (!CustomerHelper.isRfchina(context)) {
                strList.add(getString((R.string.doc_more_item_send_link)))
            }
            strList.add(getString((R.string.doc_more_item_send_copy)))
        }
        if (canDownload(doc.acl) && !CustomerHelper.isRfchina(context)) {
            strList.add(getString(R.string.doc_open_by_others))
        }
        return strList
    }

    /**
     * Builds the standard more-menu in display order, each entry gated by an ACL check; the labels
     * themselves are what popupMoreDialog receives to pick the action.
     */
    private fun makePermissionPopUpList(): ArrayList<String> {
        val strList = ArrayList<String>()

        if (doc.isFavorite) {
            strList.add(getString(R.string.doc_more_cancel_favorite))
        } else {
            strList.add(getString(R.string.doc_more_item_favorite))
        }
        if (canMoveItem(doc.acl)) {
            strList.add(getString(R.string.docs_move))
        }
        if (canCopyItem(doc.acl)) {
            strList.add(getString(R.string.doc_copy))
        }
        if (canEditItem(doc.acl)) {
            strList.add(getString(R.string.doc_more_item_rename))
        }
        if (canEditItem(doc.acl)) {
            strList.add(if (doc.isFollowed) getString(com.velbevan.workplus.ui.component.R.string.un_follow_document_updates) else getString(com.velbevan.workplus.ui.component.R.string.follow_document_updates))
            strList.add(getString(R.string.doc_reset_file))
            // Online editing appears only for types supported by online preview and when an online
            // edit URL is configured.
            if (isSupportPreviewOnline(doc.docDisplayName()) && !TextUtils.isEmpty(DocsCenterConfig.getOnlyOfficeOnlineEditUrl())) {
                strList.add(getString(R.string.doc_edit_online))
            }
            strList.add(getString(R.string.doc_edit_history))
        }

        if (canShareItem(doc.acl)) {
            strList.add(getString(R.string.doc_more_item_share))
            strList.add(getString(R.string.doc_share_history))
        }
        if (canItemEntry(doc.acl)) {
            strList.add(getString(R.string.doc_more_item_attri))
        }
        // The assist-member entry is shown when the user can manage users, or can invite users, or
        // the isRfchina check is false.
        if (!canManagerUser(doc.acl)) {
            if (canInviteUser(doc.acl) || !CustomerHelper.isRfchina(context)) {
                strList.add(getString(R.string.doc_more_item_assist_member))
            }
        } else {
            strList.add(getString(R.string.doc_more_item_assist_member))
        }
        if (canTrashItem(doc.acl)) {
            strList.add(getString(R.string.docs_delete))
        }
        if (canForwardItem(doc.acl)) {
            if (!CustomerHelper.isRfchina(context)) {
                strList.add(getString((R.string.doc_more_item_send_link)))
            }
            strList.add(getString((R.string.doc_more_item_send_copy)))
        }

        return strList;
    }


    /**
     * Prefills the input with the display form of the given name; an empty submission is ignored
     * and the dialog stays as the listener leaves it.
     */
    fun renameFileDialog(name: String) {
        val dialog = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.doc_more_item_rename)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.isCancelable = true
        dialog.setEditTextLabel(FileData.getFileDisplayName(name), true)
        dialog.setOnEditInputListener { text ->
            if (TextUtils.isEmpty(text)) return@setOnEditInputListener
            rename(text);
        }
        dialog.setClickBrightColorListener { dialog.hideInput(activity) }
        dialog.showInput(activity)
        dialog.show()
    }

    /**
     * Sends the rename off the main thread; a null result leaves doc and the title untouched.
     */
    private fun rename(newName: String) {
        val builder = activity?.let {
            makeCommonRequest(
                it,
                doc
            );
        }
        builder!!.setItemId(doc.itemId);
        lifecycleScope.launch(Dispatchers.Main) {
            val commonRepository = RepositoryManager.getInstance().commonRepository
            val docResult = withContext(Dispatchers.IO) {
                commonRepository.renameItem(requireActivity(), builder, newName)
            }
            docResult?.let {
                // The server result is given the locally held canMove before it replaces doc, so
                // the move menu entry keeps its state.
                docResult.canMove = canMove
                doc = docResult;
                tvFileName?.text = doc.docDisplayName;
                // A local broadcast with action RECEIVER_ACTION_REFRESH lets registered listeners
                // in this process reload their lists with the new name.
                context?.let { ctx ->
                    val intent = Intent("RECEIVER_ACTION_REFRESH");
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                }
            }
        }
    }

    /**
     * Switches the UI to the progress view before deciding what to do with the transfer.
     */
    private fun autoDownload() {
        tvOpsBtn?.visibility = View.GONE;
        viewDownload?.visibility = View.VISIBLE;
        val repository = RepositoryManager.getInstance().downloadingTransferRepository
        val transferTaskState = MediaCenterNetManager.isDownloading(doc.itemId + doc.md5)
        // When no task is running for this doc but a transfer record exists, that record is passed
        // to pauseDownload and no new download is started.
        if (!transferTaskState && finder != null) {
            repository.pauseDownload(activity, finder!!.transferId)
            return
        }
        // Otherwise a transfer is built from the doc under the downloading repository tag,
        // carrying historyId so a history version can be fetched.
        repository.startDownloadFile(activity, daoManager.docTransferDao().convertDocToDocTransfer(doc, "DownloadingRepositoryTag", historyId), false)
    }

}
