/*
 * Shows the edit history of one document, which is passed in the arguments under
 * "INTENT_DOC_PARAMS", as a RecyclerView list or, when empty, as a placeholder text. onViewCreated
 * binds the views, then builds a DocCommonReq from the document and registers a
 * DocEditHistoryListRepository with RepositoryManager. It also hands that repository to the view
 * model and observes the view model's history list. Tapping an entry's more button fetches the
 * item's ACL and offers preview and restore-as-latest actions. The fields doc, request and
 * repository are assigned in initData and read later by the click handlers.
 */
package com.prirator.ui.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.DocsCenterUrlConstantManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import com.prirator.model.Doc
import com.prirator.model.DocEditHistory
import com.prirator.repository.CommonRepository
import com.prirator.repository.DocEditHistoryListRepository
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.DocEditHistoryAdapter
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.utli.canEditItem
import com.prirator.utli.canViewItem
import com.prirator.utli.isSmartType
import com.prirator.utli.startActivity
import com.prirator.utli.toastMessage
import com.prirator.viewmodel.DocEditHistoryListVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 文档编辑历史记录
 * */
class DocEditHistoryFragment : DocsCenterBaseFragment(), IDocHistoryItemListener {

    /**
     * The adapter gets this fragment as its IDocHistoryItemListener, so item clicks come back to
     * onDocItemMoreClick.
     */
    private val adapter = DocEditHistoryAdapter(
        listener = this
    )

    override fun getLayoutResId(): Int = R.layout.fragment_doc_edit_history

    /**
     * Holds the last non-empty list from the observer; each update replaces it rather than merging
     * into it.
     */
    private var docShareList: List<DocEditHistory> = arrayListOf()
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    /**
     * Built once in initData from the passed document. previewDocHistoryByVersion later overwrites
     * its itemId and fileName, so these fields may no longer match their initial values
     * afterwards.
     */
    lateinit var request: DocCommonReq
    private lateinit var repository: DocEditHistoryListRepository
    private lateinit var docEditHistoryListVM: DocEditHistoryListVM
    /**
     * Stays null when the arguments lack the key, and initData then returns before request and
     * repository are created.
     */
    private var doc: Doc? = null
    private lateinit var tvFileInfo: TextView
    private lateinit var rvDocEditHistory: RecyclerView
    private lateinit var tvNoDocs: TextView

    /**
     * initView must run first, because initData and its observer write to the lateinit views it
     * assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    private fun initView(view: View) {
        tvFileInfo = view.findViewById(R.id.tv_file_info)
        ivBack = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_back)
        tvTitle = view.findViewById(com.velbevan.workplus.ui.component.R.id.title_bar_common_title)
        tvTitle.text = getString(R.string.doc_edit_history)
        rvDocEditHistory = view.findViewById(R.id.rv_doc_edit_history)
        tvNoDocs = view.findViewById(R.id.tv_no_docs)
        rvDocEditHistory.adapter = adapter
    }

    private fun initData() {
        var arguments = arguments
        if (arguments == null) return

        // The cast runs only when the key holds a value; otherwise doc stays null and the next
        // line returns.
        if (arguments["INTENT_DOC_PARAMS"] != null) {
            doc = arguments["INTENT_DOC_PARAMS"] as Doc
        }
        doc ?: return
        doc?.apply {
            // The extension of the display name, together with fileType, selects the drawable
            // resource shown left of the file name.
            val fileExtension = FileData.getFileExtension(docDisplayName())
            val fileTypeByExtension =
                FileMediaTypeUtil.getFileTypeByExtension(fileExtension, fileType)

            tvFileInfo.text = docDisplayName
            tvFileInfo.setCompoundDrawablesWithIntrinsicBounds(
                tvFileInfo.resources.getDrawable(fileTypeByExtension), null, null, null
            )

            request = DocCommonReq.Builder(activity)
                .volumeId(volumeId)
                .volumeType(volumeType)
                .ownerCode(ownerCode)
                .itemId(itemId)
                .build()
        }

        // The same repository instance is registered under "HistoryVersionRepositoryTag" and given
        // to the view model, so both refer to one object.
        repository = DocEditHistoryListRepository(request)
        RepositoryManager.getInstance()
            .setRepository("HistoryVersionRepositoryTag", repository)
        docEditHistoryListVM = ViewModelProvider(this).get(DocEditHistoryListVM::class.java)
        docEditHistoryListVM.setRepository(repository)

        // callApiEditHistoryList is awaited before the observer is attached. Observing with
        // viewLifecycleOwner ties the observer to the view's lifecycle rather than the fragment's.
        lifecycleScope.launch(Dispatchers.Main) {
            repository.callApiEditHistoryList()
            docEditHistoryListVM.docEditHistoryList?.observe(viewLifecycleOwner,
                Observer { docEditHistoryList ->
                    if (ListUtil.isEmpty(docEditHistoryList)) {
                        showNoDocs(true)
                        return@Observer
                    } else {
                        showNoDocs(false)
                    }
                    docShareList = docEditHistoryList!!
                    adapter.setNewData(docShareList)
                })
        }
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * The two views are always set to opposite visibility, so exactly one of them shows.
     */
    private fun showNoDocs(showNoDocs: Boolean) {
        tvNoDocs.visibility = if (showNoDocs) View.VISIBLE else View.GONE
        rvDocEditHistory.visibility = if (showNoDocs) View.GONE else View.VISIBLE
    }

    /**
     * 根据返回的 doc role 权限，返回对应的操作选项
     * @param pos
     * */
    suspend fun makePermissionPopUpList(pos: Int): ArrayList<String> {
        // Builds a request from doc and asks the repository registered under "CommonRepositoryTag"
        // for the item ACL, cast to DocRoleResp.Result. View rights add the preview option. Edit
        // rights add "set as latest" only when pos is not 0. For example, an editor tapping
        // position 0 gets only preview, and a user with neither right gets an empty list.
        val docPermission = arrayListOf<String>()
        val repository =
            RepositoryManager.getInstance().getRepository("CommonRepositoryTag") as CommonRepository
        val commnonReq = DocCommonReq.Builder(activity!!)
            .volumeId(doc!!.volumeId())
            .volumeType(doc!!.volumeType())
            .ownerCode(doc!!.ownerCode())
            .itemId(doc!!.itemId)
            .build()
        val resultItem = repository.getCurrentItemAcl(
            commnonReq
        ) as DocRoleResp.Result
        if (resultItem.acl.canViewItem()) {
            docPermission.add(getString(R.string.doc_more_item_preview))
        }
        if (resultItem.acl.canEditItem() && pos != 0) {
            docPermission.add(getString(R.string.doc_set_as_latest_edit_version))
        }
        return docPermission
    }

    /**
     * The permission list is built on Dispatchers.IO, and the dialog is shown back on Main.
     */
    override fun onDocItemMoreClick(history: DocEditHistory, pos: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            val dialog = WorkplusBottomPopDialog()
            val list = withContext(Dispatchers.IO) {
                makePermissionPopUpList(pos)
            }
            // An empty list means no allowed action, so a toast replaces the dialog.
            if (ListUtil.isEmpty(list)) {
                toastMessage(getString(R.string.doc_ops_no_auth))
                return@launch
            }
            dialog.refreshData(list.toTypedArray())
            // Taps are matched by comparing the label with the same string resources used in
            // makePermissionPopUpList, so both places must use identical resources.
            dialog.setItemOnListener { itemName ->
                dialog.dismiss()
                if (itemName == getString(R.string.doc_more_item_preview)) {
                    previewDocHistoryByVersion(history)
                } else if (itemName == getString(R.string.doc_set_as_latest_edit_version)) {
                    showAlertDialog(history, pos)
                }
            }
            dialog.show(parentFragmentManager, "Show_more_item")
        }
    }

    /**
     * Asks for confirmation first; only the bright button triggers setPreviewHistoryVersion.
     */
    private fun showAlertDialog(docPreviewHistory: DocEditHistory, pos: Int) {
        val alertDialog = AtworkAlertDialog(context)
        alertDialog.setType(AtworkAlertDialog.Type.SIMPLE)
        alertDialog.setContent(R.string.doc_set_doc_history_latest_tip)
        alertDialog.setBrightBtnTextColor(
            ContextCompat.getColor(
                alertDialog.context,
                color.skin_secondary
            )
        )
        alertDialog.setClickBrightColorListener {
            setPreviewHistoryVersion(docPreviewHistory)
            alertDialog?.dismiss()
        }
        alertDialog.show()
    }

    /**
     * The body is JSON carrying history_id. The call's result is not used here, and the list is
     * not reloaded afterwards.
     */
    private fun setPreviewHistoryVersion(docPreviewHistory: DocEditHistory) {
        val jsb = JSONObject()
        jsb.put("history_id", docPreviewHistory.id)
        val builder = makeDocRequest(docPreviewHistory)
        val req = builder.params(jsb.toString()).build()
        lifecycleScope.launch(Dispatchers.Main) {
            repository.setDocHistoryAsLatestVersion(req)
        }
    }

    private fun previewDocHistoryByVersion(docPreviewHistory: DocEditHistory) {
        lifecycleScope.launch(Dispatchers.Main) {
            // apply changes doc itself, so previewDoc and doc are the same object. Later reads of
            // doc see the history entry's size, modifyTime and md5.
            val previewDoc = doc?.apply {
                size = docPreviewHistory.size
                modifyTime = docPreviewHistory.modifyTime
                md5 = docPreviewHistory.md5
            }
            // volumeInfo() runs off the main thread, and its result is passed as
            // INTENT_VOLUME_INFO.
            val info = withContext(Dispatchers.IO) {
                volumeInfo()
            }
            // There are three routes. Images open DocPreviewActivity, smart types open a web view,
            // and everything else opens DocDetailActivity. Each activity is started by its class
            // name string.
            if (doc?.fileType() == "image") {
                startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocPreviewActivity", Intent().apply {
                    putExtra("INTENT_DOC_PARAMS", previewDoc)
                    putExtra("INTENT_VOLUME_INFO", info)
                    putExtra("INTENT_DOC_HISTORY_ID", docPreviewHistory.id)
                })
            } else {
                val fileType = doc?.fileType ?: ""
                // An empty string stands in for a null fileType here, so that the isSmartType
                // check can run.
                if (fileType.isSmartType()) {
                    val doc = doc ?: return@launch
                    // Mutates the shared request field, which is then used to build the
                    // smart-table URL.
                    request.apply {
                        itemId = doc.id
                        fileName = doc.docDisplayName()
                    }
                    val url =
                        DocsCenterUrlConstantManager.getInstance().getSmartTableUrl(
                            request,
                            doc.fileType,
                            request.itemId,
                            doc.fileId,
                            doc.smartTableProvider
                        )
                    // A null or blank URL opens nothing and shows a failure toast.
                    if (!url.isNullOrBlank()) {
                        val action =
                            WebViewControlAction.newAction().setUrl(url).setNeedShare(false)
                                .setTitle(request.fileName)
                        val intent = Intent().apply {
                            putExtra("DATA_WEBVIEW_CONTROL_ACTION", action)
                        }
                        startActivity(
                            context,
                            "com.selnotro.atwork.modules.app.activity.WebViewActivity",
                            intent
                        )
                    } else {
                        toastMessage(getString(R.string.doc_ops_fail))
                    }
                } else {
                    startActivity(context, "com.velbevan.workplus.module.docs_center.activity.DocDetailActivity", Intent().apply {
                        putExtra("INTENT_DOC_PARAMS", previewDoc)
                        putExtra("INTENT_VOLUME_INFO", info)
                        putExtra("INTENT_DOC_HISTORY_ID", docPreviewHistory.id)
                    })
                }
            }
        }
    }

    /**
     * Returns the builder unbuilt, so the caller can add params before build(). The volume fields
     * come from the history entry, and the item id comes from the current doc.
     */
    private fun makeDocRequest(docEditHistory: DocEditHistory): DocCommonReq.Builder {
        val request = DocCommonReq.Builder(activity)
            .volumeId(docEditHistory.volumeId)
            .volumeType(docEditHistory.volumeType)
            .ownerCode(docEditHistory.ownerCode)
            .itemId(doc!!.itemId)
        return request
    }
}
