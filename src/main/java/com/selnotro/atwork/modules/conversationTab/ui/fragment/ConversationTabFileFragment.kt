/*
 * Lists the file messages of one conversation, filters them by the search box text and lets the
 * user open, forward or download each one. Every text change runs search(), which asks
 * ChatDaoService for matching messages and drops the ones the user may not see. It then passes
 * them to compatMessageData, which sorts them, checks image permissions, collapses old items for
 * the free version and fills the shared resultList that the adapter shows. Each search takes a new
 * searchRequestVersion number, and both async callbacks compare against it so a stale result never
 * overwrites a newer one. Clicks and the per-item menu lead to local preview, the
 * FileStatusFragment dialog, the transfer screen or downloadFile.
 */
package com.selnotro.atwork.modules.conversationTab.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.velbevan.ktx.string.isNotNullAndEmpty
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.popUpView.W6sPopUpView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.databinding.FragmentConversationFileBinding
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.OpenFileAction
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.model.CheckStatus
import com.selnotro.atwork.infrastructure.newmessage.model.OriginType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ShareChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.dao.ChatDaoService
import com.selnotro.atwork.modules.chat.data.SearchMessageItemData
import com.selnotro.atwork.modules.chat.data.SearchMessageTimeLineList
import com.selnotro.atwork.modules.chat.fragment.FileStatusFragment
import com.selnotro.atwork.modules.chat.model.MessageLoadState
import com.selnotro.atwork.modules.chat.model.ModularEmptyContentModel
import com.selnotro.atwork.modules.chat.model.ModularEmptyContentViewState
import com.selnotro.atwork.modules.chat.model.ModularEmptyKind
import com.selnotro.atwork.modules.chat.util.ChatDetailExposeBroadcastSender
import com.selnotro.atwork.modules.chat.util.ClassifiedMsgHelper
import com.selnotro.atwork.modules.conversationTab.adapter.ChildFuncListener
import com.selnotro.atwork.modules.conversationTab.adapter.ConversationTabFileAdapter
import com.selnotro.atwork.modules.file.FileOpenRouter
import com.selnotro.atwork.modules.file.util.OfficeHelper
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.TransferMessageActivity
import com.selnotro.atwork.modules.group.module.TransferMessageControlAction
import com.selnotro.atwork.modules.group.module.TransferMessageMode
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.main.model.MainFabPopUpItem
import com.selnotro.atwork.modules.search.SearchUnionSeparator
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage
import com.selnotro.atwork.utils.getDisplayResources
import com.selnotro.atwork.utils.isOverDaysFreeVersion
import com.selnotro.atwork.utils.animation.startActivityByNoAnimation
import com.w6s.base.BasicApplication
import com.w6s.ctxApp
import java.io.File

class ConversationTabFileFragment : BackHandledFragment(R.layout.fragment_conversation_file) {
    private val binding by binding(FragmentConversationFileBinding::bind)
    /**
     * Backing list shared with the adapter: search() clears it at the start and compatMessageData
     * refills it, so the adapter must be notified after each refill.
     */
    private val resultList = SearchMessageTimeLineList<SearchMessageItemData>()
    private lateinit var adapter: ConversationTabFileAdapter
    private lateinit var sessionId: String
    /**
     * Only "FILE" is ever assigned; item clicks are ignored for any other value.
     */
    private var searchType: String = "FILE"
    /**
     * Starts in the INITIAL load state; compatMessageData replaces it with a LOADED state once
     * results arrive, and renderEmptyState reads it to choose which views show.
     */
    private var emptyState = ModularEmptyContentViewState(
        kind = ModularEmptyKind.CONVERSATION_FILES,
        modularizationEnabled = false,
        loadState = MessageLoadState.INITIAL,
    )
    /**
     * Bumped by each search(); a callback whose captured copy no longer equals this field belongs
     * to an older query and is discarded.
     */
    private var searchRequestVersion = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        registerListener()
    }

    /**
     * Shows the shared title bar's title view and sets its text to the file label.
     */
    override fun findViews(view: View) {
        val titleBar = view.findViewById<View>(R.id.title_bar)
        titleBar.findViewById<TextView>(R.id.title_bar_common_title).visibility = View.VISIBLE
        titleBar.findViewById<TextView>(R.id.title_bar_common_title).text = getString(R.string.file)
    }

    private fun initData() {
        // Without a session id in the arguments, setup stops here: no adapter is built, no
        // listeners are attached and no first search runs.
        sessionId = arguments?.get("INTENT_SESSION_ID") as String? ?: return
        adapter = ConversationTabFileAdapter(
            resultList,
            mActivity.window,
            childFragmentManager,
        )
        binding.rvFileList.adapter = adapter
        binding.modularEmptyContent.render(
            ModularEmptyContentModel(
                getString(R.string.modular_files_empty_title),
                getString(R.string.modular_files_empty_description),
            )
        )
        // Item clicks open the content; the child listener below handles the more button and
        // jumping to the message.
        adapter.setOnItemClickListener { _, _, position ->
            val searchMessageItemData = resultList[position]
            // Placeholder rows for messages beyond the free-version window can't be opened.
            if (searchMessageItemData.isNoVisibleItem) {
                return@setOnItemClickListener
            }
            // Image files need the canReceiveImage flag that compatMessageData sets from the
            // permission check.
            if (FilePermissionManager.isImageFileChatMessage(searchMessageItemData.mMessage) && !searchMessageItemData.mMessage.canReceiveImage) {
                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                return@setOnItemClickListener
            }
            // Timeline rows have no message to open, so only message rows go on.
            if (!searchMessageItemData.mIsTimeLine) {
                if (searchType != "FILE") {
                    return@setOnItemClickListener
                }
                val postMessage = searchMessageItemData.mMessage
                if (postMessage is FileTransferChatMessage) {
                    val fileTransferChatMessage = postMessage
                    // Folder transfers can't be opened here, so a toast asks the user to use a PC.
                    if (fileTransferChatMessage.mIsFolderFile) {
                        AtworkToast.showToast(ctxApp.getString(R.string.use_pc_operate))
                        return@setOnItemClickListener
                    }
                    val fileType = fileTransferChatMessage.fileType
                    // Images and GIFs open in the image viewer with a one-item static list: it is
                    // cleared first so no images from an earlier viewer session remain, and index
                    // 0 points at the single entry.
                    if (fileType == FileData.FileType.File_Image || fileType == FileData.FileType.File_Gif) {
                        ImageSwitchInChatActivity.sImageChatMessageList.clear()
                        val imageChatMessage = ImageChatMessage()
                        imageChatMessage.mBodyType = BodyType.Image
                        imageChatMessage.deliveryId = fileTransferChatMessage.deliveryId
                        imageChatMessage.mediaId = fileTransferChatMessage.mediaId
                        imageChatMessage.isGif = fileTransferChatMessage.isGifType
                        ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)
                        val intent = Intent()
                        intent.putExtra("image_count", 0)
                        intent.setClass(BasicApplication.getApplication()?.baseContext!!, ImageSwitchInChatActivity::class.java)
                        startActivity(intent, false)
                    } else {
                        // Other files open directly only when the type is supported and the file
                        // is already on disk; otherwise the status dialog handles download and
                        // open.
                        if (shouldPreviewLocal(fileTransferChatMessage)) {
                            previewLocal(fileTransferChatMessage, 0)
                        } else {
                            showFileStatusFragment(fileTransferChatMessage)
                        }
                    }
                }
            }
        }
        adapter.setChildListener(object : ChildFuncListener {
            override fun itemMore(view: ImageView, searchItemData: SearchMessageItemData) {
                // The popup's second entry is titled either view or download, depending on whether
                // the file exists locally, so click() picks the action by matching the title text.
                val popUp = createMorePopup(view, searchItemData.mMessage)
                popUp.setPopItemOnClickListener(object : W6sPopUpView.PopItemOnClickListener {
                    override fun click(title: String, pos: Int) {
                        // Assumes every row here holds a FileTransferChatMessage, as
                        // createMorePopup does.
                        val message = searchItemData.mMessage as FileTransferChatMessage
                        when (title) {
                            popUp.resources.getString(com.melletix.k9.api.R.string.compose_title_forward) -> {
                                // Forwarding sends just this one message through the transfer
                                // screen in SEND mode.
                                val list = mutableListOf<ChatPostMessage>()
                                list.add(searchItemData.mMessage)
                                val controlAction = TransferMessageControlAction()
                                controlAction.setSendMessageList(list)
                                controlAction.setSendMode(TransferMessageMode.SEND)
                                mActivity.startActivity(
                                    TransferMessageActivity.getIntent(
                                        ctxApp,
                                        controlAction
                                    )
                                )
                            }
                            popUp.resources.getString(com.rockerhieu.emojicon.R.string.download_sticker) -> {
                                downloadFile(requireActivity(), message)
                            }
                            popUp.resources.getString(R.string.common_view) -> {
                                if (shouldPreviewLocal(message)) {
                                    previewLocal(message, 0)
                                } else {
                                    showFileStatusFragment(message)
                                }
                            }
                        }
                    }
                })
            }

            // Jumps to this message in the chat screen; the flags clear activities above an
            // existing chat screen in the task, and the slide animation replaces the default
            // transition.
            override fun posMessage(searchItemData: SearchMessageItemData) {
                val intent = ChatDetailActivity.getIntentStandard(
                    context,
                    sessionId,
                    searchItemData.mMessage.deliveryId
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                mActivity.startActivityByNoAnimation(intent)
                mActivity?.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
            }

        })
        // Runs the first search with an empty query, which lists every file message of the
        // session.
        onSearchTypeClicked()
    }

    private fun registerListener() {
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Both branches search again; they differ only in showing the clear icon for non-empty
            // text and hiding it for empty text.
            override fun onTextChanged(textStr: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(textStr)) {
                    binding.ivIconClear.visibility = View.VISIBLE
                    onSearchTypeClicked()
                } else {
                    onSearchTypeClicked()
                    binding.ivIconClear.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Resets the type to "FILE" and turns off timeline rows before searching, so the list holds
     * only message rows.
     */
    private fun onSearchTypeClicked() {
        searchType = "FILE"
        resultList.setNeedTimeLine(false)
        search()
    }

    private fun search() {
        // Example: typing "a" then "ab" starts versions 1 and 2; when version 1's result arrives,
        // the field is already 2, so it is dropped.
        val currentSearchVersion = ++searchRequestVersion
        resultList.clear()
        val msgDataList = ArrayList<SearchMessageItemData>()
        // The raw text goes to the query, and the split parts are used both for matching and later
        // as highlight keywords.
        val searchValue = binding.etSearchContent.text.toString()
        val searchValueArray = SearchUnionSeparator.splictSelectParams(searchValue)
        ChatDaoService.getInstance().searchMessagesByMessageType(
            ctxApp,
            "",
            searchValue,
            searchValueArray,
            sessionId,
            searchType
        ) { _, postMessages ->
            if (currentSearchVersion != searchRequestVersion || searchValue != binding.etSearchContent.text.toString()) {
                return@searchMessagesByMessageType
            }
            // Permission filter: classified messages stay only if the user has classified
            // permission or sent them; TFA messages stay only if their check status equals CHECK
            // or they are the user's own; every other origin stays.
            val filteredPostMessages = postMessages.asSequence()
                .filter { msg ->
                    val postType = msg.originType
                    when (postType) {
                        OriginType.CLASSIFIED -> {
                            ClassifiedMsgHelper.hasClassifiedPermission(msg) || msg.isMyMessage
                        }

                        OriginType.TFA -> {
                            msg.mCheck == CheckStatus.CHECK.value || msg.isMyMessage
                        }

                        else -> true
                    }

                }.toList()
            // 构造数据
            filteredPostMessages.forEach {
                // Share messages are kept only when they are links.
                if (it is ShareChatMessage && it.shareType != ShareChatMessage.ShareType.Link.toString()) {
                    return@forEach
                }
                SearchMessageItemData().apply {
                    mName = it.mMyName
                    mIsTimeLine = false
                    mType = searchType
                    mMessage = it
                    msgTime = it.deliveryTime
                    msgDataList.add(this)
                }
            }
            compatMessageData(msgDataList, searchValueArray, currentSearchVersion, searchValue)
        }
    }

    /**
     * Finishes a search result: sorts by time, resolves image receive permissions, applies the
     * free-version cut, then publishes to resultList and refreshes the empty state and adapter.
     */
    private fun compatMessageData(
        msgDataList: MutableList<SearchMessageItemData>,
        searchValueArray: Array<String?>,
        currentSearchVersion: Int,
        searchValue: String,
    ) {
        // Newest first; handleFreeVersionData relies on this order when it keeps the first three
        // old items.
        msgDataList.sortByDescending { it.msgTime }
        // Only senders of image-file messages with a non-empty sender id are sent to the
        // permission check.
        val userIdList = msgDataList
            .filter { searchMessageItemData -> (searchMessageItemData.mMessage as PostTypeMessage).from.isNotNullAndEmpty() && FilePermissionManager.isImageFileChatMessage(searchMessageItemData.mMessage) }
            .map { searchMessageItemData -> (searchMessageItemData.mMessage as PostTypeMessage).from }
        val currentUserId = LoginUserInfo.getInstance().getLoginUserId(context)
        FilePermissionManager.checkReceiveImageDenyAndAllowDataPermission(mActivity, ArrayList(userIdList)) { result ->
            if (currentSearchVersion != searchRequestVersion || searchValue != binding.etSearchContent.text.toString()) {
                return@checkReceiveImageDenyAndAllowDataPermission
            }
            val denyResult = result.first
            val allowResult = result.second
            msgDataList.forEach { searchMessageItemData ->
                if (FilePermissionManager.isImageFileChatMessage(searchMessageItemData.mMessage) && currentUserId != (searchMessageItemData.mMessage as PostTypeMessage).from) {
                    (searchMessageItemData.mMessage as PostTypeMessage).canReceiveImage = (denyResult[(searchMessageItemData.mMessage as PostTypeMessage).from] ?: true) && (allowResult[(searchMessageItemData.mMessage as PostTypeMessage).from] ?: true)
                }
            }
            // Runs before addAll so the collapsed list, not the full one, reaches the adapter.
            handleFreeVersionData(msgDataList)
            resultList.addAll(msgDataList)
            emptyState = ModularEmptyContentViewState(
                kind = ModularEmptyKind.CONVERSATION_FILES,
                modularizationEnabled = AtworkConfig.MODULARIZATION_CONFIG.isBackendModularizationEnabled(),
                loadState = MessageLoadState.LOADED,
                isSearchMode = binding.etSearchContent.text.isNotEmpty(),
                itemCount = resultList.size,
            )
            renderEmptyState()
            // requireNoNulls throws if the split produced a null entry.
            adapter.setKeywords(searchValueArray.requireNoNulls())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The no-result view shows only when the intro view is hidden and there are zero items, and
     * the list shows only when there is at least one item.
     */
    private fun renderEmptyState() {
        binding.modularEmptyContent.isVisible = emptyState.showIntro
        binding.rlSearch.isVisible = emptyState.showSearch
        binding.llNoResult.isVisible = !emptyState.showIntro && emptyState.itemCount == 0
        binding.rvFileList.isVisible = emptyState.itemCount > 0
    }

    /**
     * Hides the keyboard and closes the whole activity, returning true so the back press counts as
     * handled.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(mActivity)
        mActivity.finish()
        return true
    }

    /**
     * Shows the status dialog for the message with this session id, a null third argument and mode
     * value 1, then hides the keyboard so it doesn't cover the dialog.
     */
    fun showFileStatusFragment(fileTransferChatMessage: FileTransferChatMessage?) {
        val fileStatusFragment = FileStatusFragment().apply {
            initBundle(
                sessionId,
                fileTransferChatMessage,
                null,
                1
            )
        }
        fileStatusFragment.show(childFragmentManager, "FILE_DIALOG")
        AtworkUtil.hideInput(activity, binding.etSearchContent)
    }

    /**
     * Resolves the stored filePath through EncryptCacheDisk and hands the path from its callback,
     * with intentType and the session, to the preview router.
     */
    fun previewLocal(fileTransferChatMessage: FileTransferChatMessage, intentType: Int) {
        EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(fileTransferChatMessage.filePath, false) {
            FileOpenRouter.routePreviewLocal(
                mActivity, OpenFileAction(
                    it, intentType, sessionId, fileTransferChatMessage
                )
            )
        }
    }

    /**
     * True only if OfficeHelper supports the path's type and the file exists on disk.
     */
    fun shouldPreviewLocal(message: FileTransferChatMessage): Boolean {
        if (!OfficeHelper.isSupportType(message.filePath)) {
            return false
        }
        return isFileExist(message)
    }

    private fun isFileExist(message: FileTransferChatMessage): Boolean {
        // An empty path would make File point at no real file, so it is treated as missing.
        if (TextUtils.isEmpty(message.filePath)) {
            return false
        }
        val file = File(message.filePath)
        return file.exists()
    }

    /**
     * Keeps only the last path part, so a value with directories in it can't add folders to the
     * download path; null or empty gives "" or the same empty string.
     */
    private fun fileNameOnly(name: String?): String {
        if (name.isNullOrEmpty()) {
            return name ?: ""
        }
        return File(name).name
    }

    /**
     * Example: with 2 items inside the free window and 5 older items, the list becomes the 2
     * recent items, one free-version marker row and the 3 newest old items, which are flagged as
     * not visible; with no old items the list stays as it is.
     */
    private fun handleFreeVersionData(dataList: MutableList<SearchMessageItemData>) {
        val overFreeDaysList = dataList
            .filter { searchMessageItemData ->
                isOverDaysFreeVersion(null, searchMessageItemData.msgTime, false)
            }
        if (overFreeDaysList.isEmpty()) {
            return
        }
        val inFreeDaysList = dataList.filterNot { searchMessageItemData ->
            isOverDaysFreeVersion(null, searchMessageItemData.msgTime, false)
        }
        dataList.clear()
        dataList.addAll(inFreeDaysList)
        val overFreeDaysItem = SearchMessageItemData().also {
            it.isFreeVersionItem = true
        }
        dataList.add(overFreeDaysItem)
        overFreeDaysList.forEach { it.isNoVisibleItem = true }
        // At most three old items stay as locked previews.
        if (overFreeDaysList.size > 3) {
            dataList.addAll(overFreeDaysList.subList(0, 3))
        } else {
            dataList.addAll(overFreeDaysList)
        }
    }

    /**
     * Builds a two-entry popup anchored to the row's more button: forward at index 0 and either
     * view or download at index 1, using the same title strings that the click handler in initData
     * matches.
     */
    fun createMorePopup(anchorView: View, message: ChatPostMessage): W6sPopUpView {
        val popUp = W6sPopUpView(anchorView.context)
        val popUpListData = mutableListOf<MainFabPopUpItem>()
        val forwardItem =
            MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.TASK_TRANSFER)
                .setTitle(resources.getString(com.melletix.k9.api.R.string.compose_title_forward)).setResTopId(-1)
        // The title is fixed when the popup opens, so a file downloaded while the popup is up
        // still shows download.
        val title = if (isFileExist(message as FileTransferChatMessage)) {
            resources.getString(R.string.common_view)
        } else {
            resources.getString(com.rockerhieu.emojicon.R.string.download_sticker)
        }
        val downloadItem =
            MainFabPopUpItem.newInstance().setMainFabBottomAction(MainFabPopUpItem.MainFabAction.BING_RECYCLE)
                .setTitle(title).setResTopId(-1)
        popUpListData.add(forwardItem)
        popUpListData.add(downloadItem)
        // The index becomes each entry's position, and each icon is drawn from the item's iconfont
        // and top resource id, which is -1 here.
        popUpListData.forEachIndexed { index, item ->
            popUp.addPopItem(item.mTitle, index, false) { icon ->
                displayImage(
                    icon,
                    DisplayInfo().apply { resources = getDisplayResources(item.mIconfont, null, item.mResTopId, null, null) }
                )
            }
        }
        popUp.pop(anchorView)
        return popUp
    }

    /**
     * Downloads only after the permission check allows it, marking the message DOWNLOADING first
     * so other views see the state.
     */
    fun downloadFile(mActivity: Activity, mFileTransferChatMessage: FileTransferChatMessage) {
        FilePermissionManager.checkFileDownloadPermission(mActivity, false, mFileTransferChatMessage) { isGranted ->
            if (isGranted == true) {
                mFileTransferChatMessage.fileStatus = FileStatus.DOWNLOADING
                val mediaCenterNetManager = MediaCenterNetManager(ctxApp)
                // A breakPoint of -1 means a fresh download to a path that FileUtil checks in the
                // chat files folder. Otherwise the path is the folder plus mediaId, "-" and the
                // file name, e.g. mediaId m1 and name a.pdf give "m1-a.pdf", and an existing
                // partial file's length becomes the resume offset.
                if (mFileTransferChatMessage.breakPoint == -1L) {
                    mFileTransferChatMessage.filePath =
                        FileUtil.getFileInfoByChecking(
                            mFileTransferChatMessage.name,
                            AtWorkDirUtils.getInstance().getChatFiles(mActivity)
                        ).filePath
                } else {
                    mFileTransferChatMessage.filePath =
                        AtWorkDirUtils.getInstance().getChatFiles(mActivity) + fileNameOnly(mFileTransferChatMessage.mediaId) + "-" + fileNameOnly(mFileTransferChatMessage.name)
                    val file = File(mFileTransferChatMessage.filePath)
                    if (file.exists()) {
                        mFileTransferChatMessage.breakPoint = file.length()
                    }
                }
                // The listener is matched to this download by delivery id; on success the message
                // is saved as DOWNLOADED and the chat list is told to refresh, while failure and
                // progress are not handled.
                MediaCenterNetManager.addMediaDownloadListener(object : MediaCenterNetManager.MediaDownloadListener {
                    override fun getMsgId(): String {
                        return mFileTransferChatMessage.deliveryId
                    }

                    override fun downloadSuccess() {
                        mFileTransferChatMessage.fileStatus = FileStatus.DOWNLOADED
                        ChatDaoService.getInstance().insertOrUpdateMessage(ctxApp, mFileTransferChatMessage)
                        ChatDetailExposeBroadcastSender.refreshMessageListViewUI()
                        AtworkToast.showToast(ctxApp.getString(R.string.file_transfer_status_download_success))
                    }

                    override fun downloadFailed(errorCode: Int, errorMsg: String?, doRefreshView: Boolean) {}
                    override fun downloadProgress(finishedSize: Double, totalSize: Double) {}
                    override fun downloadInfo(fileName: String?, fileSize: Long) {}
                })
                // Download id, media id, target path, resume offset and expected size all come
                // from the message as just updated.
                mediaCenterNetManager.downloadFile(
                    DownloadFileParamsMaker.newRequest()
                        .setDownloadId(mFileTransferChatMessage.deliveryId)
                        .setMediaId(mFileTransferChatMessage.mediaId)
                        .setDownloadPath(mFileTransferChatMessage.filePath)
                        .setDownloadType(MediaCenterHttpURLConnectionUtil.DOWNLOAD_TYPE.FILE)
                        .setDownloadPos(mFileTransferChatMessage.breakPoint)
                        .setFileSize(mFileTransferChatMessage.size)
                )
            }
        }
    }
}
