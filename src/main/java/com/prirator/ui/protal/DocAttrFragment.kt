/*
 * Shows a document's or folder's attributes and lets the user rename it or open the folder that
 * contains it. onViewCreated binds the views, reads the Doc and the openDocPath flag from the
 * arguments, then wires the listeners. initData draws the name and icon right away, then fetches
 * the item's ACL on a main-thread coroutine, replaces doc with the returned one, shows or hides
 * the rename arrow and fills infoList through buildListData. rename sends the request on the IO
 * dispatcher; on success it replaces doc, redraws the rows and sends a local refresh broadcast.
 * Both requests come from makeRequest, which reads doc, so doc must be set first.
 */
package com.prirator.ui.protal

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.utils.FileMediaTypeUtil
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.model.Doc
import com.prirator.repository.RepositoryManager
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonTextLabel
import com.prirator.ui.common.CommonTextLabelAdapter
import com.prirator.utli.canEditItem
import com.prirator.utli.getDocCreateDateViewTime
import com.prirator.utli.getDocDirNameInPath
import com.prirator.utli.rebuildNamePath
import com.prirator.utli.startActivityForResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocAttrFragment: DocsCenterBaseFragment() {


    /**
     * The arguments must carry INTENT_DOC_PARAMS, since initData reads doc right after parsing
     * them. The ACL result and a successful rename each replace it later.
     */
    private lateinit var doc: Doc

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView

    private lateinit var ivFileType: ImageView
    private lateinit var tvFileName: TextView
    private lateinit var ivFileRenameArrow: ImageView
    private lateinit var rvDocInfoList: RecyclerView
    /**
     * The adapter holds this same list object, so buildListData clears and refills it in place and
     * never assigns a new list.
     */
    private val infoList = ArrayList<CommonTextLabel>()
    private var adapter = CommonTextLabelAdapter(infoList)
    /**
     * Stays false when the argument is absent. When true, the path row shows an indicator and a
     * click on it opens the folder.
     */
    var openDocPath = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_doc_attr
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before initData, which writes into the views it binds.
        initViews(view)
        initData()
        initListener()
    }

    private fun initViews(view: View) {
        ivBack = view.findViewById(ComponentR.id.title_bar_common_back)
        tvTitle = view.findViewById(ComponentR.id.title_bar_common_title)

        tvTitle.text = getString(R.string.doc_more_item_attri)
        ivFileType = view.findViewById(R.id.iv_file_type)
        tvFileName = view.findViewById(R.id.tv_file_name)
        ivFileRenameArrow = view.findViewById(R.id.iv_rename_arrow)
        rvDocInfoList = view.findViewById(R.id.rv_doc_info_list)
        rvDocInfoList.adapter = adapter
    }

    private fun initData() {
        val bundle = arguments ?: return
        if (bundle.get("INTENT_DOC_PARAMS") != null) {
            doc = bundle.get("INTENT_DOC_PARAMS") as Doc
        }
        if (bundle.get("INTENT_OPEN_FILE_PATH") != null) {
            openDocPath = bundle.get("INTENT_OPEN_FILE_PATH") as Boolean
        }

        tvFileName.text = doc.docDisplayName
        // Holds a drawable resource id. docType "file", matched case-insensitively, is mapped from
        // the name's extension and doc.fileType. Any other docType gets the folder icon.
        var fileType = 0
        if (doc.docType.equals("file", true)) {
            val fileExtension = FileData.getFileExtension(doc.docDisplayName)
            fileType = FileMediaTypeUtil.getFileTypeByExtension(fileExtension, doc.fileType)
        } else {
            fileType = ComponentR.mipmap.icon_doc_folder
        }
        ivFileType.setImageResource(fileType)

        // Runs in lifecycleScope, so it is cancelled with the fragment's lifecycle. The info list
        // stays empty until the ACL call returns.
        lifecycleScope.launch(Dispatchers.Main) {
            val repo = RepositoryManager.getInstance().commonRepository
            val req = makeRequest()
            val itemAclResult = repo.getCurrentItemAcl(req)
            doc = itemAclResult.doc
            // Renaming is only offered when the item's ACL allows editing
            val canEdit = canEditItem(doc.acl)
            ivFileRenameArrow.visibility = if (canEdit) View.VISIBLE else View.GONE
            buildListData()
        }
    }

    private fun buildListData() {
        infoList.clear()
        // -1 is the value the path row gets when no indicator is shown.
        var indicatorIcon = -1
        var tip = ""
        infoList.add(CommonTextLabel(tip = getString(R.string.doc_creator), label = doc.owner.displayName))
        infoList.add(CommonTextLabel(tip = getString(R.string.doc_create_time), label = getDocCreateDateViewTime(doc.createTime, "yyyy-MM-dd HH:mm")))
        // With no editor the list has 5 rows: creator, create time, size, path and downloads. With
        // an editor it has 7.
        if (doc.editor != null) {
            infoList.add(CommonTextLabel(tip = getString(R.string.doc_latest_editor), label = doc.editor?.name!!))
            infoList.add(CommonTextLabel(tip = getString(R.string.doc_latest_edit_time), label = getDocCreateDateViewTime(doc.modifyTime, "yyyy-MM-dd HH:mm")))
        }
        infoList.add(CommonTextLabel(tip = getString(R.string.doc_file_size), label = FileUtil.formatFromSize(doc.fileSize()).toString()))
        tip = getString(R.string.doc_file_path)
        indicatorIcon = if (openDocPath) ComponentR.mipmap.icon_common_text_item_indicator else -1
        // This is the only row built here with an itemType, which the click listener uses to pick
        // it out.
        infoList.add(CommonTextLabel(label = rebuildNamePath(doc.namePath), tip = tip, indicatorIcon = indicatorIcon, itemType = "ItemTypeDocPath", cornerType = 3))
        infoList.add(CommonTextLabel(tip = getString(R.string.doc_download_times), label = doc.downloads.toString()))
        adapter.notifyDataSetChanged()
    }

    /**
     * Copies the volume, owner and item identifiers from the current doc. It must not be called
     * before doc is set.
     */
    private fun makeRequest(): DocCommonReq {
        return DocCommonReq.Builder(this.activity)
            .volumeId(doc.volumeId)
            .volumeType(doc.volumeType)
            .ownerCode(doc.ownerCode)
            .itemId(doc.itemId)
            .build()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            activity?.finish()
        }

        ivFileRenameArrow.setOnClickListener {
            renameFileDialog(tvFileName.text.toString())
        }
        // A click leads anywhere only when the row has a non-empty itemType and openDocPath is
        // true. Every other click is ignored.
        adapter.setOnItemClickListener { _, _, position ->
            if (ListUtil.isEmpty(infoList)) {
                return@setOnItemClickListener
            }
            val item = infoList[position]
            if (TextUtils.isEmpty(item.itemType) || !openDocPath) {
                return@setOnItemClickListener
            }
            val intent = Intent()
            // Passes the parent id and the directory part of namePath, so the folder screen opens
            // on the folder that contains this item.
            intent.putExtra("INTENT_PARAMS", DocIntentParams(doc.volumeId, volumeType = doc.volumeType, ownerCode = doc.ownerCode, parentId = doc.parentId, parentPath = getDocDirNameInPath(doc.namePath), pin = doc.pin))
            intent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH", true)
            startActivityForResult(this@DocAttrFragment, "com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
        }
    }

    private fun renameFileDialog(name: String) {
        val dialog = AtworkAlertDialog(this.activity, AtworkAlertDialog.Type.INPUT)
        dialog.setTitleText(R.string.doc_more_item_rename)
        dialog.setInputHint(R.string.docs_please_input_folder_name)
        dialog.setCancelable(true)
        // The input is pre-filled with the name as processed by FileData.getFileDisplayName, not
        // the raw text.
        dialog.setEditTextLabel(FileData.getFileDisplayName(name), true)
        dialog.setOnEditInputListener { label ->
            if (TextUtils.isEmpty(label)) {
                return@setOnEditInputListener
            }
            rename(label!!)
        }
        dialog.setClickBrightColorListener {
            // Clicking the dialog's bright-colored button hides the soft keyboard.
            dialog.hideInput(this@DocAttrFragment.activity)
        }
        dialog.showInput(this.activity)
        dialog.show()
    }

    private fun rename(newName: String) {
        val req = makeRequest()
        req.itemId = doc.itemId
        lifecycleScope.launch(Dispatchers.Main) {
            val repo = RepositoryManager.getInstance().commonRepository
            // getOrNull turns a failed rename into null. On failure the name and rows stay as they
            // were, and no message is shown.
            val result = withContext(Dispatchers.IO) {
                return@withContext repo.renameDoc(req, newName, this@DocAttrFragment).getOrNull()
            }
            if (null != result) {
                doc = result
                // The title shows the text the user typed, not a name read back from the result.
                tvFileName.text = newName
                buildListData()
                // Other screens listening for RECEIVER_ACTION_REFRESH can reload after a rename.
                // The broadcast is sent only while the fragment still has a context.
                context?.let {
                    LocalBroadcastManager.getInstance(it).sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"))
                }
            }
        }
    }
}
