/*
 * Provides the shared screen logic for document-center list tabs: it wires a list adapter, a
 * floating action button and a bottom action bar, and changes what they show by `moveMode` (0
 * browse, 1 save, 2 copy, 3 move, 4 send) and by the current permission value. Subclasses must
 * assign `docCommonReq` and `repository` and supply the tab id, transfer tag and their own views.
 * `onViewCreated` reads arguments, builds the adapter, then hooks up the listeners. Most data work
 * goes to repository objects fetched by tag from `RepositoryManager`, launched in
 * `lifecycleScope`. Child screens are opened for a result, and their results trigger reloads,
 * uploads or a chained finish.
 */
package com.prirator.ui.protal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.R as ComponentR
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.item.BaseContactItemLoadMoreView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.w6s.ctxApp
import com.prirator.DocExecutors
import com.prirator.DocsCenterConfig
import com.prirator.R
import com.prirator.SendDocsManager
import com.prirator.api.request.DocCommonReq
import com.prirator.api.request.DocIntentParams
import com.prirator.api.request.DocItemParams
import com.prirator.api.resp.DocRoleResp
import com.prirator.api.resp.DocsResult
import com.prirator.data.DocDaoManager
import com.prirator.model.Doc
import com.prirator.model.DocShower
import com.prirator.model.DocTransfer
import com.prirator.repository.BaseRepository
import com.prirator.repository.DocListRepository
import com.prirator.repository.MyDocsRepository
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.repository.VolumeCompatRepository
import com.prirator.ui.DocsCenterBaseFragment
import com.prirator.ui.common.CommonDocsAdapter
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.inter.IDocsFunctionListener
import com.prirator.utli.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The button is passed in from outside, so several tab fragments can share one instance; each
 * rebinds its click handler when it becomes visible.
 */
abstract class DocsCenterPortalBaseFragment(
    protected var fab: FloatingActionButton?,
    open val moveMode: Int
): DocsCenterBaseFragment(), IDocsFunctionListener,
    IDocItemFunctionListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created in onViewCreated; its `selectedItems` holds doc ids for both multi-select and send
     * mode.
     */
    internal var adapter: CommonDocsAdapter? = null
        private set
    /**
     * Never assigned in this class; if it is still null when onViewCreated runs, the adapter is
     * created but not attached.
     */
    internal var rvDocList: RecyclerView? = null
    private var tvNoDocs: TextView? = null
    private var viewFunctionLayout :View? = null
    private var viewSwitchLayout :View? = null
    private var ivSearch :ImageView? = null
    private var tvSortInViewDocsFunctionItem: TextView? = null
    internal var ivSelectModeInViewDocsFunctionItem: ImageView? = null
        private set
    private var ivFilterModeInViewDocsFunctionItem: ImageView? = null
    /**
     * Must be set through makeDocCommonRequest before onViewCreated; the FAB menu, uploads,
     * search, folder creation and reloads all read it.
     */
    internal lateinit var docCommonReq: DocCommonReq
    /**
     * Lateinit and read with `is` checks: most list actions only run when this is a
     * DocListRepository.
     */
    internal lateinit var repository: BaseRepository
    /**
     * Item clicks index this list by adapter position, so it has to stay in the same order as the
     * adapter's rows.
     */
    internal var docList: List<Doc> = ArrayList()
    internal var isSortByTime = true
    /**
     * Index of the last chosen filter entry (0 means no filter); used to highlight that entry the
     * next time the filter popup opens.
     */
    private var filterIndex = 0
    /**
     * Files picked for upload; kept between the picker result and the mobile-network confirmation
     * so the dialog can upload or discard them.
     */
    private var selectedFileData = ArrayList<FileData>()

    /**
     * Its `acl` drives which FAB entries, move-mode buttons and empty-state texts appear;
     * getFabDatas may overwrite it from MyDocsRepository.
     */
    internal var currentDocResult = DocsResult.Result()

    internal val daoManager = DocDaoManager.instance

    internal val executors = DocExecutors.instance


    /**
     * Passed to the search screen; subfolder screens opened by showDocDir are told `false`.
     */
    internal var isGlobalSearch = true

    //来源于聊天保存文件
    internal var chatPostMessage: ChatPostMessage? = null
        private set

    // 来源于更多操作 移动/复制 等
    internal var docOpsParams: DocIntentParams? = null
        private set

    private var viewNewFolder: View? = null
    private var viewSendLayout: View? = null
    private var viewSaveItem: View? = null
    private var viewCopyItem: View? = null
    private var viewMoveItem: View? = null
    internal var viewMoreFunction: View? = null
        private set
    private var tvSelectedSize: TextView? = null
    private var tvSend: TextView? = null
    private var tvSort: TextView? = null
    private var ivAssistantMemberNum: TextView? = null
    private var vDocOpsLayoutInViewDocsDeleteItem: View? = null


    /**
     * Upper bound shown in the send button label; the INTENT_SELECT_MAX argument replaces it
     * unless that argument is -1.
     */
    internal var maxSelectCount = 9
        private set
    /**
     * When true, tapping a smart-type item only shows a toast instead of opening or selecting it.
     */
    private var disableSelectSmartTable = false

    /**
     * Read from arguments; when false, the more-menu offers neither favorite nor cancel favorite.
     */
    internal var canAddFavorite = true
        private set

    internal var tvOpsNewFolder: TextView? = null
        private set
    internal var viewDeleteItem: View? = null
        private set
    internal var tvDeleteItem: TextView? = null
        private set
    internal var tvDocCopyToFolder: TextView? = null
        private set

    companion object{
        /**
         * The JvmName changes the generated setter name so it does not clash on the JVM with the
         * explicit setHasSendImagePermission function below.
         */
        @set:JvmName("updateHasSendImagePermission")
        var hasSendImagePermission = true
        @set:JvmName("updateHasSendFilePermission")
        var hasSendFilePermission = true

        /**
         * Both flags live in the companion, so a change applies to every instance of every
         * subclass.
         */
        fun setHasSendImagePermission(permission: Boolean) { hasSendImagePermission = permission }
        fun setHasSendFilePermission(permission: Boolean) { hasSendFilePermission = permission }
    }

    internal var isSelectMode = false

    abstract fun getTransferTag(): String

    abstract fun initView(rootView: View)

    abstract fun getTabId(): String

    /**
     * Builds the shared request from the host activity; only non-empty `parentId` values are later
     * treated as being inside a folder.
     */
    fun makeDocCommonRequest(
        volumeId: String,
        volumeType: String,
        ownerCode: String,
        parentId: String,
        collectionType: String,
        moveMode: Int
    ) {
        docCommonReq = DocCommonReq.Builder(activity)
            .volumeId(volumeId)
            .volumeType(volumeType)
            .ownerCode(ownerCode)
            .parentId(parentId)
            .moveMode(moveMode)
            .collectionType(collectionType)
            .build()
    }

    /**
     * Order matters: initData sets limits first, initCommonView finds shared views, then the
     * subclass's initView runs; the save/ops/favorite arguments are read only after initView, so
     * initView cannot see them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initCommonView(view)
        initView(view)
        arguments?.let {
            if(it.get("INTENT_DOC_SAVE_MESSAGE") != null){
                chatPostMessage = it.get("INTENT_DOC_SAVE_MESSAGE") as ChatPostMessage
            }
        }

        arguments?.let {
            if(it.get("INTENT_DOC_OPS_PARAMS") != null){
                docOpsParams = it.get("INTENT_DOC_OPS_PARAMS") as DocIntentParams
            }
        }
        arguments?.let {
            if(it.get("INTENT_DOC_CAN_ADD_FAVORITE") != null){
                canAddFavorite = it.get("INTENT_DOC_CAN_ADD_FAVORITE") as Boolean
            }
        }

        // The adapter gets the move mode so item rows can render for save, copy, move or send.
        adapter = CommonDocsAdapter( null, this,  DocItemParams.Builder().apply {
            moveMode(this@DocsCenterPortalBaseFragment.moveMode)
        }.build())
        rvDocList?.adapter = adapter
        // Paging is enabled on every tab except the recent tab, which uses no load-more footer.
        if("TAB_ID_RECENT" != getTabId()){
            adapter?.setLoadMoreView(BaseContactItemLoadMoreView())
            adapter?.setOnLoadMoreListener(this, rvDocList)
            adapter?.loadMoreShow()
        }

        // Called with the default result's acl at first; subclasses can call it again once a real
        // permission value is known.
        showMoveModeFunction(currentDocResult.acl)
        initListener()
        initFunctionListener()
        refreshTvSendText()
    }

    override fun onResume() {
        super.onResume()
        refreshTvSelectedSizeText()
    }


    /**
     * The button shows only when at least one create or upload action is allowed and multi-select
     * is off; errors from getFabDatas (for example an uninitialized request) are caught and only
     * printed.
     */
    internal fun showFabView(){
        try {
            if(!ListUtil.isEmpty(getFabDatas()) && !isSelectMode){
                fab?.show()
            }else{
                fab?.hide()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    private fun initData(){
        arguments?.let {
            // Example: no argument gives 9, 20 gives 20, and -1 leaves the current value of 9.
            val max = it.getInt("INTENT_SELECT_MAX", 9)
            if(max != -1){
                maxSelectCount = max
            }
        }
        arguments?.let {
            disableSelectSmartTable = it.getBoolean("INTENT_DISABLE_SELECT_SMART_TABLE")
        }
    }


    /**
     * Every lookup is null-safe: a layout missing any of these ids leaves the matching field null
     * and the later visibility and listener calls do nothing for it.
     */
    private fun initCommonView(rootView: View){
        viewMoreFunction = rootView.findViewById(R.id.view_more_function)
        viewDeleteItem = viewMoreFunction?.findViewById(R.id.tv_delete)
        viewMoveItem = viewMoreFunction?.findViewById(R.id.tv_move)
        viewCopyItem = viewMoreFunction?.findViewById(R.id.tv_copy)

        viewSaveItem = viewMoreFunction?.findViewById(R.id.tv_save)
        viewNewFolder = viewMoreFunction?.findViewById(R.id.tv_new_folder)
        viewSendLayout = viewMoreFunction?.findViewById(R.id.select_doc_send_layout)
        tvSelectedSize = viewMoreFunction?.findViewById(R.id.doc_selected_size)
        tvSort = viewMoreFunction?.findViewById(R.id.doc_selected_size)
        ivAssistantMemberNum = viewMoreFunction?.findViewById(R.id.iv_assistant_member_num)

        refreshTvSelectedSizeText()

        tvSend = viewMoreFunction?.findViewById(R.id.btn_send_docs)
        tvDeleteItem = viewDeleteItem?.findViewById(R.id.tv_delete_label)
        tvNoDocs = rootView.findViewById(R.id.tv_no_docs)
        viewFunctionLayout = rootView.findViewById(R.id.view_doc_sort)
        viewSwitchLayout = rootView.findViewById(R.id.view_switch_layout)
        ivSearch = rootView.findViewById(R.id.iv_search)

        tvOpsNewFolder =  viewNewFolder?.findViewById(R.id.tv_ops_new_folder)
        tvDocCopyToFolder = viewSaveItem?.findViewById(R.id.tv_doc_copy_to_folder)


        vDocOpsLayoutInViewDocsDeleteItem =  rootView.findViewById(R.id.doc_ops_layout)
        tvSortInViewDocsFunctionItem = rootView.findViewById(R.id.tv_sort)
        ivSelectModeInViewDocsFunctionItem = rootView.findViewById(R.id.cb_select_mode)
        ivFilterModeInViewDocsFunctionItem = rootView.findViewById(R.id.cb_filter_mode)
    }


    /**
     * Browse mode (0) leaves the layout untouched; any other mode shows the bottom bar and hides
     * delete, sort and layout switching.
     */
    internal fun showMoveModeFunction(acl: Int){
        if(moveMode != 0) {
            viewMoreFunction?.visibility = View.VISIBLE
            viewDeleteItem?.visibility = View.GONE
            viewFunctionLayout?.visibility = View.GONE
            viewSwitchLayout?.visibility = View.GONE
            // New folder appears in every non-browse mode when the permission allows creating
            // directories.
            viewNewFolder?.visibility = if(canCreateDir(acl)) View.VISIBLE else View.GONE

            // 1: save, 2: copy, 3: move
            viewSaveItem?.visibility = if(canUpload(acl) && moveMode == 1) View.VISIBLE else View.GONE
            viewCopyItem?.visibility = if(canUpload(acl) && moveMode == 2) View.VISIBLE else View.GONE
            viewMoveItem?.visibility = if(canUpload(acl) && moveMode == 3) View.VISIBLE else View.GONE

            // 4: send
            if(moveMode == 4){
                // Send mode swaps the doc ops row for the send bar with the selected-size text and
                // send button.
                viewSendLayout?.visibility = View.VISIBLE
                vDocOpsLayoutInViewDocsDeleteItem?.visibility = View.GONE
            }
        }
    }


    /**
     * Because the FAB can be shared, each tab resets its visibility and rebinds the click when
     * shown; without the rebinding the button would act for whichever tab bound it last.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser){
            if(!isSelectMode){
                showFabView()
            }else{
                fab?.hide()
            }

            fab?.setOnClickListener{
               onFabClick()
            }
        }
    }


    /**
     * Starts from the full FAB string array and removes entries; the dialog and its click handling
     * both match by these visible strings.
     */
    internal fun getFabDatas(): ArrayList<String>{
        val listData = ArrayList<String>()
        val listString = resources.getStringArray(R.array.docs_fab_1)
        listData.addAll(listString)

        // The two aggregate tabs copy the permission result from MyDocsRepository into
        // currentDocResult, so later acl checks in this fragment also use it.
        if("TAB_ID_RECENT_AND_FAVORITE" == getTabId()
            || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()){
            val result = RepositoryManager.instance.getRepository("MyDocsRepositoryTag")
            result?.let {
                // The cast assumes the repository registered under this tag is a MyDocsRepository.
                if((it as MyDocsRepository).currentDocResult.value != null){
                    currentDocResult = it.currentDocResult.value!!
                }
            }
        }

        if(!canCreateDir(currentDocResult.acl) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()){
            listData.remove(getString(R.string.docs_new_folder))
        }

        // New share space survives only when the owner's customer volume is enabled, the list is
        // at root (empty parentId) and the tab is the share-space tab.
        if(!PersonalShareInfo.getInstance().getDocCustomerVolumeEnable(context!!, docCommonReq.ownerCode) || !TextUtils.isEmpty(docCommonReq.parentId) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" != getTabId()){
            listData.remove(getString(R.string.docs_new_share_space))
        }

        // Example: on the share-space tab at root with customer volumes enabled, new folder and
        // upload are removed and only new share space remains from these three.
        if(!canUpload(currentDocResult.acl) || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()){
            listData.remove(getString(R.string.docs_upload_file))
        }
        return listData
    }

    @SuppressLint("WrongConstant")
    open fun onFabClick(){
        val bottomDialog = WorkplusBottomPopDialog()
        if(getFabDatas().isNullOrEmpty()){
            toastMessage(getString(R.string.doc_ops_no_auth))
            return
        }
        bottomDialog.refreshData(getFabDatas().toTypedArray())

        bottomDialog.setItemOnListener {
            when(it){
                // Choices are matched by their display text, so these strings must equal the
                // entries in the FAB array.
                getString(R.string.docs_new_folder) -> {
                    showNewFolderDialog()
                }
                getString(R.string.docs_new_share_space) -> {
                    showNewShareSpaceDialog()
                }
                getString(R.string.docs_upload_file)->{
                    // The picker's result returns to onActivityResult under 10054, where the
                    // chosen files are uploaded.
                    startActivityForResult("com.selnotro.atwork.modules.file.activity.FileSelectActivity", Intent(), 10054)
                }
            }
            bottomDialog.dismiss()
        }
        bottomDialog.show(parentFragmentManager, DocsCenterPortalBaseFragment::class.simpleName)
    }


    /**
     * Request codes: 10054 upload new files, 10061 replace an existing file, 10052 optional
     * reload, 10051 subfolder screen, 10058 search screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 10054 && resultCode == Activity.RESULT_OK){
            // Assumes the result carries the file list under GET_FILE_LIST_FLAG; it is kept in
            // selectedFileData for the upload or the warning dialog.
            selectedFileData = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            // On mobile data the user must confirm first; otherwise the upload starts at once.
            if(NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)){
                showWarningDialog("UploadDoc")
            }else{
                uploadFilesToDocCenter(getTransferTag(), "UploadDoc")
            }

        }else if (requestCode == 10052 && resultCode == Activity.RESULT_OK && data != null){
            // Reload only when the child screen reports that local data changed.
            if(data.getBooleanExtra("INTENT_RESULT_RELOAD_LOCAL_DATA", false)){
                if(repository is DocListRepository){
                    lifecycleScope.launch(Dispatchers.IO) {
                        (repository as DocListRepository).reloadData(docCommonReq)
                    }
                }
            }

        }else if(requestCode == 10051 || requestCode == 10058) {
            // Returning from a subfolder or search always reloads, since the child may have
            // changed items here.
            if(repository is DocListRepository){
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).reloadData(docCommonReq)
                }
            }
            // Passes a dismiss result up the chain: when send is tapped deep in nested folders,
            // each parent screen gets RESULT_OK with this flag and finishes too, until the first
            // caller is reached.
            if((data != null) && (resultCode == Activity.RESULT_OK) && (data.getBooleanExtra("INTENT_DISMISS_ACTIVITY", false))){
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }

        // Same flow as 10054, but the mode string "ResetDoc" makes each transfer replace an
        // existing file.
        if(requestCode == 10061 && resultCode == Activity.RESULT_OK){
            selectedFileData = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
            if(NetworkStatusUtil.isMobileNetWorkConnectedOrConnecting(context)){
                showWarningDialog("ResetDoc")
            }else {
                uploadFilesToDocCenter(getTransferTag(), "ResetDoc")
            }
        }

    }

    /**
     * Turns each selected file into a DocTransfer tagged with the tab's transfer tag and the
     * upload/reset mode, then hands the batch to the uploading repository. Does nothing without a
     * context or if that repository is absent or another type.
     */
    private fun uploadFilesToDocCenter(transferTag: String, isResetDoc: String) {
        context?.let{
            // On the aggregate tabs a tip toast is shown before the upload begins.
            if("TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId() || "TAB_ID_RECENT_AND_FAVORITE" == getTabId()){
                toastMessage(getString(R.string.doc_upload_file_tip))
            }
            (RepositoryManager.instance.getRepository("UploadingRepository") as? UploadingTransferRepository)?.let {repository->
                runCatching {
                    val listData = ArrayList<DocTransfer>()
                    for(fileData in selectedFileData){
                        listData.add(
                            daoManager.docTransferDao()
                                .convertFromFileData(docCommonReq, fileData, docCommonReq.parentId, transferTag, isResetDoc, "")
                        )
                    }
                    repository.uploadFilesToDocCenter(activity, listData)
                }
            }
        }
    }


    /**
     * The mode string is passed on unchanged so confirming keeps upload-versus-reset; the dialog
     * cannot be dismissed by tapping outside.
     */
    private fun showWarningDialog(isResetDoc: String) {
        val dlg = AtworkAlertDialog(context)
        dlg.setTitleText(R.string.doc_upload_continue)
            .setDialogCancelable(false)
            .setContent(R.string.doc_mobile_network_warning)
            .setBrightBtnText(ComponentR.string.ok)
            .setDeadBtnText(ComponentR.string.cancel)
            .setClickBrightColorListener {
                uploadFilesToDocCenter(getTransferTag(), isResetDoc)
                dlg.dismiss()
            }
            .setClickDeadColorListener {
                // Cancelling discards the picked files so they are not uploaded later.
                selectedFileData.clear()
                dlg.dismiss()
            }
            .showBrightBtn()
            .showDeadBtn()
            .show()
    }



    /**
     * Empty input is ignored; non-empty names still go through checkInputName in newFolder.
     */
    private fun showNewFolderDialog() {
        val dlg = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dlg.setTitleText(R.string.docs_new_folder)
            .setInputHint(R.string.docs_please_input_folder_name)
            .setDialogCancelable(true)
            .setOnEditInputListener { input ->
                if (!TextUtils.isEmpty(input)) {
                    // The dialog's own check makes the `!!` hold.
                    newFolder(input!!)
                }
            }
            .setClickBrightColorListener { dlg.hideInput(activity)}
            .showInput(activity)
            .show()
    }


    private fun showNewShareSpaceDialog() {
        val dlg = AtworkAlertDialog(activity, AtworkAlertDialog.Type.INPUT)
        dlg.setTitleText(R.string.docs_new_share_space)
            .setInputHint(R.string.docs_please_input_share_space_name)
            .setDialogCancelable(true)
            .setOnEditInputListener { input ->
                if (!TextUtils.isEmpty(input)) {
                    newShareSpace(input!!)
                }
            }
            .setClickBrightColorListener { dlg.hideInput(activity)}
            .showInput(activity)
            .show()
    }

    /**
     * Writes the create operation into the shared docCommonReq (dir = 1, ops = "create", JSON
     * params); these fields stay set on that object after the call.
     */
    private fun newFolder( folderName: String){
        if(!checkInputName(context, folderName)) return
        val docRequest = DropboxRequestJson()
        docRequest.mName = folderName
        // A root-level folder leaves the parent id unset in the request body.
        if(!TextUtils.isEmpty(docCommonReq.parentId)){
            docRequest.mParentId = docCommonReq.parentId
        }
        val user = DropboxRequestJson.OptUser()
        // The creator's display name comes from the logged-in user's basic info.
        user.nName = LoginUserInfo.getInstance().getLoginUserBasic(context).mName
        docRequest.mUser = user
        //创建新文件夹
        this.docCommonReq.apply {  this.dir = 1; this.ops = "create"; this.params = Gson().toJson(docRequest)}
        onNewFolder(docCommonReq)
    }

    /**
     * Replaces docCommonReq.params with a JSON object holding only `name`; the other request
     * fields stay as they are.
     */
    private fun newShareSpace( folderName: String){
        if(!checkInputName(context, folderName)) return
        val params = JSONObject()
        params.put("name", folderName)
        this.docCommonReq.apply { this.params = params.toString() }
        onNewShareSpace(docCommonReq)
    }


    /**
     * The aggregate tabs create folders through MyDocsRepository; other tabs create them through
     * the list repository.
     */
    open fun onNewFolder(request: DocCommonReq){
        if("TAB_ID_RECENT_AND_FAVORITE" == getTabId() || "TAB_ID_SHARE_SPACE_AND_RELATIVE" == getTabId()){
            RepositoryManager.instance.getRepository("MyDocsRepositoryTag")?.let { repository ->
                if(repository is MyDocsRepository){
                    lifecycleScope.launch(Dispatchers.IO) {
                        repository.newFolderInMyDocs(request)
                    }
                }
            }
            // This toast appears right after the background job is launched, before the folder
            // request has finished.
            toastMessage(getString(R.string.doc_new_folder_tip))
        }else{
            if(repository is DocListRepository){
                lifecycleScope.launch(Dispatchers.IO) {
                    (repository as DocListRepository).newFileRemote(null, request)
                }
            }
        }
    }

    /**
     * Requires the repository under this tag to be a VolumeCompatRepository; the request runs on
     * the IO dispatcher.
     */
    private fun onNewShareSpace(request: DocCommonReq){
        (RepositoryManager.instance.getRepository("VolumeCompatRepositoryTag") as VolumeCompatRepository).let { repository ->
            lifecycleScope.launch(Dispatchers.IO) {
                repository.newShareSpaceInVolume(request)
            }
        }
    }

    /**
     * The menu build runs on the main dispatcher because it shows dialogs; docItemMoreClickInMain
     * receives this fragment so it can read its state.
     */
    override fun onDocItemMoreClick(docShower: DocShower, docItemParams: DocItemParams) {
        lifecycleScope.launch(Dispatchers.Main){
            docItemMoreClickInMain(docShower, this@DocsCenterPortalBaseFragment)
        }
    }

    /**
     * Builds the item's more-menu in display order from the permission value and item state; every
     * label is a string resource.
     */
    internal fun makePermissionPopUpList(
        isDir: Boolean,
        doc: Doc,
        currentAcl: Int,
        isFavorite: Boolean,
        isFollowed: Boolean
    ): ArrayList<String>{
        val listData = ArrayList<String>()
        // Preview, download and favorite are offered only for files, never for directories.
        if(!isDir){
            if((canViewItem(currentAcl)
                        && (isSupportPreviewOnline(doc.docDisplayName) || FileData.FileType.File_Image.string.equals(doc.fileType, true)))
            ){
                listData.add(getString(R.string.doc_more_item_preview))
            }
            // Smart-type documents cannot be downloaded, sent as a copy, reset, shared, or have
            // their edit history shown.
            if(canDownload(currentAcl) && !isSmartType(doc.fileType)){
                listData.add(getString(R.string.doc_more_item_download))
            }
            if(canAddFavorite){
                if(isFavorite){
                    listData.add(getString(R.string.doc_more_cancel_favorite))
                }else{
                    listData.add(getString(R.string.doc_more_item_favorite))
                }
            }
        }
        if(canMoveItem(currentAcl)){
            listData.add(getString(R.string.docs_move))
        }
        if(canCopyItem(currentAcl)){
            listData.add(getString(R.string.doc_copy))
        }
        if(canEditItem(currentAcl)){
            listData.add(getString(R.string.doc_more_item_rename))
        }
        if(canForwardItem(currentAcl)){
            // The send-link entry is hidden when the customer check returns true.
            if(!CustomerHelper.isRfchina(context)){
                listData.add(getString(R.string.doc_more_item_send_link))
            }
            if(!isDir && !isSmartType(doc.fileType)){
                listData.add(getString(R.string.doc_more_item_send_copy))
            }
        }

        if(canEditItem(currentAcl) && !isDir){
            if(isFollowed){
                listData.add(getString(ComponentR.string.un_follow_document_updates))
            }else{
                listData.add(getString(ComponentR.string.follow_document_updates))
            }
            if(!isSmartType(doc.fileType)){
                listData.add(getString(R.string.doc_reset_file))
            }
            // Since && binds tighter than ||, this reads as (previewable and an online-edit URL is
            // configured) or the file is a smart type.
            if(isSupportPreviewOnline(doc.docDisplayName()) && !DocsCenterConfig.getOnlyOfficeOnlineEditUrl().isNullOrEmpty() || isSmartType(doc.fileType)){
                listData.add(getString(R.string.doc_edit_online))
            }
            if(!isSmartType(doc.fileType)){
                listData.add(getString(R.string.doc_edit_history))
            }
        }

        if(canShareItem(currentAcl) && !isSmartType(doc.fileType)){
            listData.add(getString(R.string.doc_more_item_share))
            listData.add(getString(R.string.doc_share_history))
        }

        if (canItemEntry(currentAcl)) {
            listData.add(getString(R.string.doc_more_item_attri))
        }

        // Assist members is shown whenever the customer check returns false, whatever the
        // permission value; otherwise a manage or invite permission is needed.
        if(canManagerUser(currentAcl) || canInviteUser(currentAcl) || !CustomerHelper.isRfchina(context)){
            listData.add(getString(R.string.doc_more_item_assist_member))
        }

        if(canTrashItem(currentAcl)){
            listData.add(getString(R.string.docs_delete))
        }
        return listData
    }

    /**
     * Toggles between the empty-state text and the list.
     */
    internal fun showNoDocs(showNoDocs: Boolean){
        tvNoDocs?.visibility = if(showNoDocs) View.VISIBLE else View.GONE
        // Any non-browse mode uses the generic no-file text and image.
        if(moveMode > 0){
            tvNoDocs?.text = getString(R.string.doc_no_file)
            tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources.getDrawable(
                SkinR.mipmap.w6s_skin_img_nothing),null, null)
        }
        // Example: moveMode 2 in a folder without upload permission shows the no-upload-permission
        // text instead, and only while the list is empty.
        if((moveMode in 1..3) && !canUpload(currentDocResult.acl) && showNoDocs){
            tvNoDocs?.text = getString(R.string.doc_no_auth_upload)
            tvNoDocs?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, resources.getDrawable(
                ComponentR.mipmap.icon_doc_no_upload_auth),null, null)
        }

        rvDocList?.visibility = if(!showNoDocs) View.VISIBLE else View.GONE
    }


    /**
     * Suspends until the item's permission result is fetched; callers must be in a coroutine.
     */
    internal suspend fun getCurrentDocAcl(docShower: DocShower): DocRoleResp.Result {
        return com.prirator.service.getCurrentDocAcl(activity, docShower)
    }


    /**
     * Opens the folder in a new screen in the same mode, passing the chat message and ops params
     * on so save, copy and move still work there; the result comes back as 10051.
     */
    internal fun showDocDir(doc: Doc){
        val intent = Intent()
        intent.putExtra("INTENT_PARAMS",
            DocIntentParams(
                docCommonReq.volumeId,
                null,
                docCommonReq.volumeType,
                docCommonReq.ownerCode,
                doc.id,
                doc.docDisplayName,
                null,
                doc.pin
            )
        )
        intent.putExtra("INTENT_MOVE_MODE", moveMode)

        chatPostMessage?.let {
            intent.putExtra("INTENT_DOC_SAVE_MESSAGE", it)
        }
        docOpsParams?.let {
            intent.putExtra("INTENT_DOC_OPS_PARAMS", it)
        }
        intent.putExtra("INTENT_DOC_IS_DIR_PATH", true)
        // Subfolder screens search only inside their folder, not globally.
        intent.putExtra("INTENT_IS_GLOBAL_SEARCH", false)
        startActivityForResult("com.velbevan.workplus.module.docs_center.activity.DocDirActivity", intent, 10051)
    }

    /**
     * Local broadcasts reach only this app's process; registering or unregistering without a
     * context does nothing, so pairs must be balanced while attached.
     */
    internal fun registerReceiver(receiver: BroadcastReceiver, intent: IntentFilter) {
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(receiver, intent)
        }
    }

    internal fun unRegisterReceiver(receiver: BroadcastReceiver) {
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver)
        }
    }



    /**
     * Called by the adapter when the footer is reached; paging runs on IO and only for a
     * DocListRepository.
     */
    override fun onLoadMoreRequested() {
        if(repository is DocListRepository){
            lifecycleScope.launch(Dispatchers.IO){
                (repository as DocListRepository).loadMoreDocList(adapter, docCommonReq)
            }
        }
    }


    /**
     * The dialog closes first, then the chosen text is compared with the two sort labels; choosing
     * the current mode does nothing.
     */
    private fun showSortPopup() {
        val bottomDialog = WorkplusBottomPopDialog()
        val listString = resources.getStringArray(R.array.docs_sort_types)
        bottomDialog.refreshData(listString)
        bottomDialog.setItemOnListener {
            bottomDialog.dismiss()
            when(it){
                getString(R.string.docs_sort_by_time) -> {
                    if (!isSortByTime) {
                        sortByTime(false)
                    }
                }
                getString(R.string.docs_sort_by_name) -> {
                    if (isSortByTime) {
                        sortByTime(true)
                    }
                }
            }
        }
        bottomDialog.show(parentFragmentManager, "docs_function_sort")
    }


    /**
     * Icons are built at 10 dp from the skin's iconfont and placed to the right of the text.
     */
    private fun initFunctionListener(){
        val iconDrawable =  SkinThemeResource.getIconfontDrawableBySizeDp(context!!,
            "w6s_skin_c_accent1_icf_common_right_arrow", 10)
        ivAssistantMemberNum?.setCompoundDrawables(null,null, iconDrawable, null)

         val iconDrawable2 =  SkinThemeResource.getIconfontDrawableBySizeDp(context!!,
             "w6s_skin_c_accent1_icf_common_down_arrow", 10)

        tvSortInViewDocsFunctionItem?.setCompoundDrawables(null,null, iconDrawable2, null)
        tvSortInViewDocsFunctionItem?.setOnClickListener {
            showSortPopup()
        }

        // Toggling select mode recolors the icon and hides or restores the FAB; leaving it also
        // hides the bottom bar before subclasses react in onSelectModeClick.
        ivSelectModeInViewDocsFunctionItem?.setOnClickListener {
            if(!isSelectMode){
                isSelectMode = true
                ivSelectModeInViewDocsFunctionItem?.setColorFilter(SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary_text))
                fab?.hide()
            }else{
                isSelectMode = false
                ivSelectModeInViewDocsFunctionItem?.setColorFilter(SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary))
                showFabView()
            }

            if(!isSelectMode){
                viewMoreFunction?.visibility = View.GONE
            }
            onSelectModeClick()
        }

        ivFilterModeInViewDocsFunctionItem?.setOnClickListener {
            showFilterBottomPopup()
        }

        ivSearch?.setOnClickListener {
            val intent = Intent()
            // The search screen gets the current location (volume, item, parent) so its results
            // can be limited to it; its result returns as 10058.
            intent.putExtra("INTENT_DOC_PARAMS",
                DocIntentParams(
                    docCommonReq.volumeId,
                    docCommonReq.itemId,
                    docCommonReq.volumeType,
                    docCommonReq.ownerCode,
                    docCommonReq.parentId,
                    null,
                    null,
                    false
                )
            )
            intent.putExtra("INTENT_IS_GLOBAL_SEARCH", isGlobalSearch)

            startActivityForResult("com.velbevan.workplus.module.docs_center.activity.DocSearchActivity", intent, 10058)
        }
    }


    /**
     * Leaving select mode clears the selected ids, so re-entering starts empty.
     */
    open fun onSelectModeClick(){
        if(repository is DocListRepository){
            (repository as DocListRepository).refreshCacheData()
        }
        if(!isSelectMode){
            adapter?.selectedItems?.clear()
        }
    }

    /**
     * 发送模式 弹窗中
     */
    internal fun setSelectedSendData(){
        // Selections are stored per folder under this key. Example: volume "v1", type "t", owner
        // "o", parent "p" give "v1&t&o&p".
        val sendDocKey = docCommonReq.volumeId + "&" + docCommonReq.volumeType+ "&" + docCommonReq.ownerCode + "&" + docCommonReq.parentId
        val listSelected = SendDocsManager.instance.getDocList(sendDocKey) as List<String>?
        if(!listSelected.isNullOrEmpty()){
            adapter?.selectedItems?.clear()
            adapter?.selectedItems?.addAll(listSelected)
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Send mode takes priority, then select mode, then open or preview.
     */
    private fun onDocItemClick(item: Doc){
        lifecycleScope.launch (Dispatchers.Main) {
            if(moveMode == 4) {
                onSendModeClick(item)
                return@launch
            }

            if(isSelectMode){
                // Selection is by doc id; the bottom bar shows once at least one id is selected
                // and hides when the last is removed.
                if(adapter?.selectedItems?.contains(item.id)!!){
                    adapter?.selectedItems?.remove(item.id)
                }else{
                    adapter?.selectedItems?.add(item.id)
                }
                viewMoreFunction?.let {
                    it.visibility = if(adapter?.selectedItems?.size!! > 0) View.VISIBLE else View.GONE
                }
                adapter?.notifyDataSetChanged()
                return@launch
            }
            if(item.docType.equals("directory", true)){
                showDocDir(item)
            }else{
                // Files are checked for view permission before being recorded as recent and
                // previewed.
                val docACLResult = getCurrentDocAcl(item)
                if(!canViewItem(docACLResult.acl)){
                    toastMessage(getString(R.string.doc_ops_no_auth))
                    return@launch
                }
                addRecentDoc(lifecycleScope, docCommonReq, item.itemId)
                previewDoc(lifecycleScope, context, item, docCommonReq, true)
            }
        }


    }


    /**
     * 发送模式 弹窗中
     */
    private fun onSendModeClick(item: Doc){
        // In send mode, folders still open a deeper screen instead of being selected.
        if(moveMode == 4 && item.docType.equals("directory", true)){
            showDocDir(item)
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            sendModeClickInMain(item, this@DocsCenterPortalBaseFragment)
        }
    }

    /**
     * Shows the total size of all docs picked for sending, formatted for display.
     */
    internal fun refreshTvSelectedSizeText(){
        val text = SendDocsManager.instance.selectDocsSize
        tvSelectedSize?.text = getString(R.string.doc_already_select, FileUtil.formatFromSize(text))
    }

    /**
     * Example: with 3 pending messages and a maximum of 9, the button is enabled and reads the
     * send label followed by "(3/9)"; with none it is disabled and grayed.
     */
    internal fun refreshTvSendText(){
        val count = SendDocsManager.instance.sendMessages.size
        if(count <= 0){
            tvSend?.isEnabled = false
            tvSend?.setTextColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary_text))
            tvSend?.text = getString(R.string.doc_send)
        }else{
            tvSend?.isEnabled = true
            tvSend?.setTextColor(SkinThemeResource.getColor(ctxApp, SkinR.color.skin_secondary))
            tvSend?.text = getString(R.string.doc_send) + "(" + count + "/" + maxSelectCount + ")"
        }
    }

    private fun initListener(){
        adapter?.setOnItemClickListener { _, _, position ->
            val item = docList[position]
            // Smart-type items are blocked here only when the caller asked for it through
            // INTENT_DISABLE_SELECT_SMART_TABLE.
            if(disableSelectSmartTable && isSmartType(item.fileType)){
                AtworkToast.showToast(getString(R.string.no_support_file_type))
                return@setOnItemClickListener
            }
            onDocItemClick(item)
        }

        // Passes the selected ids to the delete dialog, then hides the bottom bar.
        viewDeleteItem?.setOnClickListener {
            context?.let {
                showDeleteDocDialog(lifecycleScope, it, docCommonReq, adapter?.selectedItems)
            }
            //退出多选模式
            isSelectMode = !isSelectMode
            viewMoreFunction?.visibility = View.GONE
        }

        viewMoveItem?.setOnClickListener {
            // Move and copy need the ops parameters from the launching intent and a list
            // repository; otherwise the tap is ignored.
            if(docOpsParams != null && context != null && repository is DocListRepository){
                lifecycleScope.launch(Dispatchers.IO) {
                    moveDocItems(this@DocsCenterPortalBaseFragment)
                }
            }
        }

        viewCopyItem?.setOnClickListener {
            if(docOpsParams != null && context != null && repository is DocListRepository){
                lifecycleScope.launch(Dispatchers.IO) {
                    copyDocItems(this@DocsCenterPortalBaseFragment)
                }
            }

        }

        viewSaveItem?.setOnClickListener {
            // Saving applies only when the screen was opened to save a chat message.
            if(chatPostMessage != null){
                if(context != null && repository is DocListRepository){
                    lifecycleScope.launch(Dispatchers.IO) {
                        saveDocItems(this@DocsCenterPortalBaseFragment)
                    }
                }
            }
        }

        viewNewFolder?.setOnClickListener {
            showNewFolderDialog()
        }


        // Finishes with the dismiss flag so each parent screen that gets this result under 10051
        // or 10058 finishes as well.
        tvSend?.setOnClickListener {
            activity?.let {
                val intent = Intent()
                intent.putExtra("INTENT_DISMISS_ACTIVITY", true)
                it.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }


    /**
     * The entry at filterIndex is drawn in the accent color to mark the active filter.
     */
    private fun showFilterBottomPopup(){
        val bottomDialog = WorkplusBottomPopDialog()
        val listString = resources.getStringArray(R.array.docs_filter_pop_array)
        bottomDialog.refreshData(listString)
        bottomDialog.setItemTextColor(filterIndex, ContextCompat.getColor(context!!, SkinR.color.skin_secondary))

        bottomDialog.setItemOnListener {
            ivFilterModeInViewDocsFunctionItem?.setColorFilter(
                SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary_text)
            )
            // Each known label maps to a type keyword and index 1 to 7; any other entry clears the
            // filter with an empty type and index 0.
            val fileType: String = when (it) {
                getString(R.string.docs_item_doc) -> {
                    filterIndex = 1; "text"
                }
                getString(R.string.docs_item_img) -> {
                    filterIndex = 2; "image"
                }
                getString(R.string.docs_item_video) -> {
                    filterIndex = 3; "video"
                }
                getString(R.string.docs_item_audio) -> {
                    filterIndex = 4; "audio"
                }
                getString(R.string.docs_item_app) -> {
                    filterIndex = 5; "application"
                }
                getString(R.string.docs_item_other) -> {
                    filterIndex = 6; "other"
                }
                getString(R.string.docs_item_arch) -> {
                    filterIndex = 7; "archive"
                }

                else -> {
                    filterIndex = 0
                    ivFilterModeInViewDocsFunctionItem?.setColorFilter(
                        SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary)
                    )
                    ""
                }
            }
            onFilterModeClick(fileType)
            bottomDialog.dismiss()
        }

        // Dismissing without a choice leaves the filter unchanged.
        bottomDialog.setOnCancelListener {
            ivFilterModeInViewDocsFunctionItem?.setColorFilter(SkinThemeResource.getColor(context!!, SkinR.color.skin_secondary_text))
        }

        bottomDialog.show(parentFragmentManager, DocsCenterPortalBaseFragment::class.simpleName)
    }

    /**
     * The type is stored on the shared request, so it also applies to later reloads and paging
     * until changed.
     */
    open fun onFilterModeClick(fileType: String){
        docCommonReq.fileType = fileType
        if(repository is DocListRepository){
            lifecycleScope.launch(Dispatchers.Main) {
                (repository as DocListRepository).reloadData(docCommonReq)
            }
        }
    }

    /**
     * The label shows the option the user can switch to, not the current one.
     */
    private fun sortByTime(isSortByTime: Boolean){
        this.isSortByTime = isSortByTime
        tvSortInViewDocsFunctionItem?.text = getString(if(isSortByTime) R.string.docs_sort_by_name else R.string.docs_sort_by_time)
        onSortModeChange()
    }

    open fun onSortModeChange() {
        isSortByTime = !isSortByTime
        if(repository is DocListRepository){
            (repository as DocListRepository).refreshCacheData()
        }
    }

    override fun onDocFavoriteClick(doc: DocShower) {

    }

}
