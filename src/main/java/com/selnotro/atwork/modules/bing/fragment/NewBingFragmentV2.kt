/*
 * Builds and submits a bing from a compose screen. The bing is either new or an edit of one found
 * in the BingManagerV2 cache, and it carries recipients, text or recorded voice, attachments,
 * links, a delayed send time, a repeat reminder and a reply policy. onViewCreated runs initView,
 * initData, registerListener and setupTimePicker in that order, and initData switches to edit mode
 * when the cache lookup finds a bing; most option handlers then return without acting. Pickers for
 * contacts, camera, images, files and docs come back through onActivityResult, which fills
 * selectedContacts, editSelectedContacts or bingMedias together with the attachment view list. The
 * send button checks these shared fields, builds a PostBingRequest or EditBingRequest and hands it
 * to NewBingVM together with a shown progress dialog.
 */
package com.selnotro.atwork.modules.bing.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.requestJson.EditBingRequest
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingBody
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.databinding.FragmentNewBingV2Binding
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.SourceType
import com.selnotro.atwork.infrastructure.model.bing.BingSourceInfo
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.ContactHelper
import com.selnotro.atwork.infrastructure.utils.CustomerHelper
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.PatternUtils
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.manager.BingManagerV2
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.component.BingNewVoiceRecordView
import com.selnotro.atwork.modules.bing.component.NewBingSendAtTimePopupWindow
import com.selnotro.atwork.modules.bing.component.NewBingSendOtherPopupWindow
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendAtTimePopupActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingSendOtherActionListener
import com.selnotro.atwork.modules.bing.util.createAddAttachmentPopup
import com.selnotro.atwork.modules.bing.util.createBingRemindPopup
import com.selnotro.atwork.modules.bing.util.handleAddAttachmentPermission
import com.selnotro.atwork.modules.bing.util.alarmAgain
import com.selnotro.atwork.modules.bing.util.isAlsoSendBingToIm
import com.selnotro.atwork.modules.bing.util.onChangeToSendOther
import com.selnotro.atwork.modules.bing.util.onChangeToSendVoiceMode
import com.selnotro.atwork.modules.bing.util.onNewBingTypeStatusChange
import com.selnotro.atwork.modules.bing.util.startRecordBingAudio
import com.selnotro.atwork.modules.bing.ui.NewBingUIState
import com.selnotro.atwork.modules.bing.vm.NewBingVM
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingHyperlink
import com.w6s.model.bing.BingMediaFollow
import com.prirator.SendDocsManager
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.yanzhenjie.permission.AndPermission

import java.util.ArrayList
import java.util.Calendar

import kotlinx.coroutines.launch

/**
 * Implements OnAddAttachmentPermissionListener so that the clickCamera, clickFile, clickImage and
 * clickDoc overrides below can be invoked once handleAddAttachmentPermission has handled the item
 * picked in the add-attachment dialog.
 */
class NewBingFragmentV2 : BingBaseFragment(), OnAddAttachmentPermissionListener {

    /**
     * Backing field for the view binding, set in onCreateView and nulled in onDestroy. The binding
     * getter throws once it is null, so callbacks that can outlive the view, such as networkFail,
     * read _binding instead.
     */
    private var _binding: FragmentNewBingV2Binding? = null
    private val binding: FragmentNewBingV2Binding get() = _binding!!

    /**
     * Fragment-scoped view model that runs attachment uploads and the final new or edit request,
     * and emits NewBingUIState values collected in initView.
     */
    private val newBingVM: NewBingVM by viewModels()

    /**
     * Non-null only when initData finds a cached bing for sourceInfo.mBingId. Its presence is what
     * turns on edit mode.
     */
    private var bing: Bing? = null

    /**
     * Set once in initData. When true, the remind, send-time, reply-policy, type and IM-switch
     * handlers return early, and the send button calls editBing instead of sendNewBing.
     */
    private var isEditMode = false

    /**
     * Read from the DATA_BING_SOURCE_INFO argument. It supplies the cached bing id, prefilled
     * content, conversation id and domain, source type and message id used when sending.
     */
    private var sourceInfo: BingSourceInfo? = null

    /**
     * A single dialog instance reused on every tap. The isAdded check on it stops the dialog being
     * shown twice.
     */
    private var addAttachmentDialog: WorkplusBottomPopDialog? = null

    //发其他人
    private var isSendOtherActive = false

    //是否为语音模式
    private var isVoiceMode = false

    //当前新bing的类型
    private var currentNewBingType = 0

    //定时时间（Bing发送时间）
    private var sendTriggerTime: Long = 0

    //再次提醒时间
    private var sendAgainRemindTime = 5

    //再次提醒对话框
    private var remindDialog: WorkplusBottomPopDialog? = null

    /**
     * Built once in setupTimePicker and reconfigured on each popupSelectTime call. Its select
     * callback is the only place that sets sendTriggerTime to a nonzero value.
     */
    private var pvTime: TimePickerBuilder? = null

    /**
     * Recipients of a new bing, or the cached bing's members in edit mode. The send button
     * requires this list to be non-empty, and realSendNewBing converts it into the request member
     * list.
     */
    private val selectedContacts = ArrayList<ShowListItem>()
    /**
     * Every attachment and hyperlink currently listed, matched to its view by id. The limit
     * counts, the still-uploading check and the request's link and attachment lists are all
     * derived from it.
     */
    private val bingMedias = ArrayList<BingMediaFollow>()
    /**
     * Recipients picked while in edit mode. editBing sends only these, so it stays empty until the
     * contact picker returns a result.
     */
    private val editSelectedContacts = ArrayList<ShowListItem>()

    /**
     * Length of the recorded voice. A value of 0 means nothing is recorded, and the send button
     * rejects a voice bing in that state.
     */
    private var audioDuration: Int = 0
    /**
     * Recorder created by initAudio when the record view is STILL, and cancelled in onDestroy.
     */
    private var audioRecord: AudioRecord? = null
    /**
     * File path of the last finished recording. It is emptied by onDeleteAudioRecord and sent as
     * the voice path.
     */
    private var audioRecordPath: String = ""
    /**
     * Camera output path returned by CameraIntentUtil. It is used to build the preview after
     * request 2 and as the fallback when the edit result carries no path.
     */
    private var photoPath: String = ""

    /**
     * Inflates the binding without attaching it to the container; the fragment manager adds the
     * returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentNewBingV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters. initData runs after initView because edit mode overwrites the title and
     * remind label that initView sets, and the time picker only has to exist before the first tap
     * on the send-time button.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerListener()
        setupTimePicker()
    }

    /**
     * Sets the title and the send action, and shows a default remind label of 5, which matches the
     * starting value of sendAgainRemindTime.
     */
    private fun initView() {
        binding.vNewBingTitle.titleBarCommonTitle.text = getString(R.string.new_bing)
        binding.vNewBingTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vNewBingTitle.titleBarCommonRightText.text = getString(R.string.common_send_action)

        binding.tvRemindTip.text = getString(R.string.bing_notify_again_label, "5")
        remindDialog = WorkplusBottomPopDialog()
        addAttachmentDialog = WorkplusBottomPopDialog()

        // Collects UI state in lifecycleScope. ShowAddLinkPop opens the link input and raises the
        // keyboard, and DismissAddLinkPop hides it, clears the text and lowers the keyboard.
        lifecycleScope.launch {
            newBingVM.newBingUIState.collect { uiState ->
                when (uiState) {
                    is NewBingUIState.ShowAddLinkPop -> {
                        binding.vAddLinkPop.visibility = View.VISIBLE
                        AtworkUtil.showInput(requireActivity(), binding.etAddLink)
                    }
                    is NewBingUIState.DismissAddLinkPop -> {
                        binding.vAddLinkPop.visibility = View.GONE
                        binding.etAddLink.setText("")
                        AtworkUtil.hideInput(activity, binding.etAddLink)
                    }
                }
            }
        }
    }

    /**
     * Reads arguments, prefills recipients and content, then either enters edit mode or sets up
     * the new-bing type and file permission flags.
     */
    private fun initData() {
        sourceInfo = arguments?.getParcelable("DATA_BING_SOURCE_INFO")
        // Keeps only parcelables that are ShowListItem, so entries of any other type are silently
        // dropped from the preselected recipients.
        arguments?.getParcelableArrayList<android.os.Parcelable>("DATA_BING_SELECT_MEMBERS")?.let { selectedContacts.addAll(it.filterIsInstance<ShowListItem>()) }
        binding.isAlsoSendBingToIm(selectedContacts, editSelectedContacts)

        // A null source id is passed straight to the cache lookup. Edit mode depends only on
        // whether a bing comes back.
        bing = BingManagerV2.INSTANCE.getBingInCache(sourceInfo?.mBingId)
        // Prefills text from the source. For a text bing in edit mode, initEditModeView later
        // replaces it with the cached content.
        binding.etNewBingContent.setText(sourceInfo?.mContent)

        // Returns early in edit mode, so the type setup and the DocsCenterPortalBaseFragment
        // permission flags below only run for new bings.
        if (null != bing) {
            isEditMode = true
            initEditModeView()
            return
        }
        // Channel maps to type index as follows: "sms" gives 1, "vms" gives 2, and anything else,
        // including null, gives 0.
        val type = when (bing?.channel) {
            "sms" -> {
                1
            }
            "vms" -> {
                2
            }
            else -> {
                0
            }
        }
        onNewBingTypeStatusChange(type, false, binding)

        // Stores the current file-upload and image-send permission results on
        // DocsCenterPortalBaseFragment before any doc picker is opened.
        DocsCenterPortalBaseFragment.setHasSendFilePermission(FilePermissionManager.hasFileUploadPermission(false))
        DocsCenterPortalBaseFragment.setHasSendImagePermission(FilePermissionManager.hasSendImagePermission(false, ""))
    }

    /**
     * Loads the cached bing into the form and dims the locked controls to alpha 0.5 on a white
     * background, because their click handlers ignore input in edit mode.
     */
    private fun initEditModeView() {
        binding.vNewBingTitle.titleBarCommonTitle.text =getString(R.string.bing_edit_bing_title)

        // Replaces any argument recipients with the bing's members. editSelectedContacts is only
        // refreshed here by passing both lists to isAlsoSendBingToIm.
        selectedContacts.clear()
        selectedContacts.addAll(bing?.members ?: arrayListOf())
        binding.isAlsoSendBingToIm(selectedContacts, editSelectedContacts)

        val type = when (bing?.channel) {
            "sms" -> {
                1
            }
            "vms" -> {
                2
            }
            else -> {
                0
            }
        }
        onNewBingTypeStatusChange(type, true, binding)

        binding.vRemainLayout.apply {
            alpha = 0.5f
            setBackgroundColor(ContextCompat.getColor(appContext, com.velbevan.workplus.ui.component.R.color.skin_ff_white))
        }

        // A missing remindTrigger is treated as -1, so the reminder switch is turned on only for a
        // positive trigger.
        if ((bing?.remindTrigger ?: -1L) > 0) {
            binding.notifyAgainSwitcher.isChecked = true

            // Whole minutes between the remind trigger and the bing time, snapped to a label
            // value. For example, 420000 ms gives 7 and then 10; 4 gives 5; exactly 5 falls to the
            // else branch and stays 5; 11 or more gives 15. Every Long lands in one of these
            // branches, so the label is always 5, 10 or 15.
            val remindTime = ((bing?.remindTrigger!! - bing?.bingTime!!) / (60 * 1000)).let {
                when {
                    it < 5 -> {
                        5
                    }
                    it in 6..10 -> {
                        10
                    }
                    it > 10 -> {
                        15
                    }
                    else -> {
                        it
                    }
                }
            }


            binding.tvRemindTip.apply {
                text = getString(R.string.bing_notify_again_label, "$remindTime ")
                visibility = View.VISIBLE
            }

            binding.vSplit.visibility = View.VISIBLE
        }

        // Shows the scheduled time formatted with getTimeFormat6 when delayTrigger is positive,
        // and the plain send-on-time label otherwise. Either way it uses the disabled icon.
        val buttonText = if ((bing?.delayTrigger ?: -1L) > 0) {
            TimeUtil.getStringForMillis(bing?.delayTrigger!!, TimeUtil.getTimeFormat6(mActivity))
        } else {
            getString(R.string.bing_send_on_time)
        }
        changSendOnTimeStatus(buttonText, com.velbevan.workplus.ui.component.R.color.skin_ff444444, R.mipmap.icon_new_bing_send_at_time_disable)
        binding.tvSendOnTime.apply {
            alpha = 0.5f
            setBackgroundColor(ContextCompat.getColor(appContext, com.velbevan.workplus.ui.component.R.color.skin_ff_white))
        }

        // Shows the switched-on label only for a "unicast" reply policy, then dims and recolors
        // the control like the other locked options.
        binding.textSendBy?.apply {
            if ("unicast" == bing?.replyPolicy) {
                text = appContext.getString(R.string.bing_switch_on)
            }
            alpha = 0.5f
            setBackgroundColor(ContextCompat.getColor(appContext, com.velbevan.workplus.ui.component.R.color.skin_ff_white))
            setTextColor(ContextCompat.getColor(appContext, com.velbevan.workplus.ui.component.R.color.skin_ff444444))
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(appContext, R.mipmap.icon_new_bing_send_other),
                null,
                null,
                null
            )
        }
        //添加文件
        bing?.attachments?.forEach {
            // Marks each stored attachment and link as SENDED so its view shows it as uploaded and
            // the send button's SENDING check does not block on it.
            it.setAttachmentFileStatus(FileStatus.SENDED)
            addAttachmentView(it)
        }
        bing?.hyperlinks?.forEach {
            it.setLinkFileStatus(FileStatus.SENDED)
            addAttachmentView(it)
        }
        // Views are created before the items join bingMedias. Removal still works because it
        // matches by id.
        bing?.attachments?.let { bingMedias.addAll(it) }
        bing?.hyperlinks?.let { bingMedias.addAll(it) }

        // A text bing restores its text. Otherwise the form switches to voice mode with the stored
        // duration, while audioRecordPath stays empty and editBing relies on the cached mediaId.
        if (bing?.isTextBing == true) {
            binding.etNewBingContent.setText(bing?.content?.content)
        } else {
            isVoiceMode = true
            binding.onChangeToSendVoiceMode(isVoiceMode)
            // bing is non-null here because initData calls this method only after its null check.
            audioDuration = bing!!.content.duration
            binding.ivAddVoice.stopRecord(audioDuration)
        }
    }

    /**
     * Creates and shows a view for an item that is already uploaded or listed; it does not add the
     * item to bingMedias or start an upload. Delete and cancel both go through
     * removeAttachmentView, and cancel also stops the view model job for the view's id.
     */
    private fun addAttachmentView(file: BingMediaFollow) {
        val bingAttachmentView = BingAttachmentView(mActivity, object : OnBingAttachmentActionListener {
            override fun onDelete(view: BingAttachmentView) {
                removeAttachmentView(view)
            }

            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)
            }

            override fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment) {
                // reUpload marks the item SENDING, which blocks sending again, and hands a fresh
                // MutableLiveData to the view model. Its observer, tied to viewLifecycleOwner,
                // redraws the view with each value it holds, starting with the current one.
                bingUploadAttachment.fileStatus = FileStatus.SENDING

                newBingVM.addNewBingAttachment(requireContext(), MutableLiveData<BingAttachment>().apply {
                    value = bingUploadAttachment
                    observe(viewLifecycleOwner) {
                        view.setBingAttachmentView(it!!)
                    }
                })
            }
        }, null)
        binding.vAttachmentLayout.visibility = View.VISIBLE
        binding.vAttachmentLayout.addView(bingAttachmentView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        // The view is filled after it is added to the layout, and the layout is made visible even
        // if it was hidden by an earlier removal.
        bingAttachmentView.setBingAttachmentView(file)
    }

    /**
     * Unlike addAttachmentView, this registers the item in bingMedias first, adds its view, and
     * then starts the upload whose live data redraws that view as it changes.
     */
    private fun addNewAttachment(bingUploadAttachment: BingAttachment) {
        bingMedias.add(bingUploadAttachment)
        val bingAttachmentView = BingAttachmentView(mActivity, object : OnBingAttachmentActionListener {
            override fun onDelete(view: BingAttachmentView) {
                removeAttachmentView(view)
            }

            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)
            }

            override fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment) {
                bingUploadAttachment.fileStatus = FileStatus.SENDING

                newBingVM.addNewBingAttachment(requireContext(), MutableLiveData<BingAttachment>().apply {
                    value = bingUploadAttachment
                    observe(viewLifecycleOwner) {
                        view.setBingAttachmentView(it!!)
                    }
                })
            }
        }, null)
        binding.vAttachmentLayout.visibility = View.VISIBLE
        binding.vAttachmentLayout.addView(bingAttachmentView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))

        newBingVM.addNewBingAttachment(mActivity, MutableLiveData<BingAttachment>().apply {
            value = bingUploadAttachment
            observe(viewLifecycleOwner) {
                bingAttachmentView.setBingAttachmentView(it!!)
            }
        })
    }

    /**
     * Removes the matching bingMedias entry by id, if one exists, and always removes the view. The
     * layout is hidden once no media remain.
     */
    private fun removeAttachmentView(view: BingAttachmentView) {
        val item = bingMedias.firstOrNull { it.id == view.bingViewId }
        if (null != item) {
            bingMedias.remove(item)
        }
        binding.vAttachmentLayout.removeView(view)
        binding.vAttachmentLayout.visibility = if (bingMedias.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Wires every control. Handlers for options that cannot change after creation return
     * immediately in edit mode.
     */
    private fun registerListener() {
        binding.vNewBingTitle.titleBarCommonBack.setOnClickListener { onBackPressed() }

        binding.tvSendTo.setOnClickListener { selectSendTarget() }

        binding.tvAddAttachment.setOnClickListener {
            // Only attachments count toward this limit, not links. With a maximum of 9 and 9
            // attachments, the tap shows the limit toast.
            if (DomainSettingsManager.getInstance().getBingMaxAttachments() <= getAttachmentCount()) {
                AtworkToast.showResToast(R.string.bing_attachment_max_tip, DomainSettingsManager.getInstance().getBingMaxAttachments())
                return@setOnClickListener
            }

            if (addAttachmentDialog?.isAdded == true) {
                return@setOnClickListener
            }
            val hasFileUploadPermission = FilePermissionManager.hasFileUploadPermission(false)
            val hasSendImagePermission = FilePermissionManager.hasSendImagePermission(false, "")
            // The dialog opens if at least one of file upload or image send is allowed; it is
            // blocked only when both are missing.
            if (!hasFileUploadPermission && !hasSendImagePermission) {
                AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                return@setOnClickListener
            }

            // The item listener is set before each show. It dismisses the dialog and passes this
            // fragment as the listener whose click callbacks launch the chosen picker.
            addAttachmentDialog?.setOnItemClickListener { _, msg ->
                addAttachmentDialog?.dismiss()
                requireActivity().handleAddAttachmentPermission(msg, this)
            }

            createAddAttachmentPopup(addAttachmentDialog)
        }

        binding.tvAddLink.setOnClickListener { popupAddLinkAttachment() }

        binding.tvRemindTip.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }
            popupRemind()
        }

        // With a time already chosen, a confirm popup offers to delete or change it; with none,
        // the picker opens directly.
        binding.tvSendOnTime.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }

            if (0L != sendTriggerTime) {
                popupSendAtTimeConfirmDialog()
            } else {
                popupSelectTime()
            }
        }

        binding.textSendBy.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }
            popupSendOtherDialog()
        }

        // The internal type leaves voice mode as it is, while the SMS and phone types below force
        // voice mode off before switching.
        binding.vNewBingInternal.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }
            currentNewBingType = 0
            onNewBingTypeStatusChange(0, isEditMode, binding)
        }

        binding.vNewBingSms.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }
            isVoiceMode = false
            binding.onChangeToSendVoiceMode(isVoiceMode)
            currentNewBingType = 1
            onNewBingTypeStatusChange(1, isEditMode, binding)
        }

        binding.vNewBingTel.setOnClickListener {
            if (isEditMode) {
                return@setOnClickListener
            }
            isVoiceMode = false
            binding.onChangeToSendVoiceMode(isVoiceMode)
            currentNewBingType = 2
            onNewBingTypeStatusChange(2, isEditMode, binding)
        }

        // The switch does not toggle itself on click, so toggling by hand here lets edit mode
        // leave it unchanged.
        binding.sendToImSwitcher.setOnClickNotPerformToggle {
            if (isEditMode) {
                return@setOnClickNotPerformToggle
            }

            binding.sendToImSwitcher.toggle()
        }

        // Voice mode can be toggled in edit mode too. Only the content that matches the current
        // mode is sent.
        binding.tvAddVoice.setOnClickListener {
            isVoiceMode = !isVoiceMode
            binding.onChangeToSendVoiceMode(isVoiceMode)
        }

        // Recording first goes through the runtime RECORD_AUDIO permission request. Delete removes
        // the file and resets the duration.
        binding.ivAddVoice.setMainClickListener { initAudioPermission() }
        binding.ivAddVoice.setDeleteClickListener { onDeleteAudioRecord() }

        // Toggles by hand, as with the IM switch, then lets alarmAgain update the remind layout
        // from the new state.
        binding.notifyAgainSwitcher.setOnClickNotPerformToggle {
            if (isEditMode) {
                return@setOnClickNotPerformToggle
            }
            binding.notifyAgainSwitcher.toggle()
            binding.alarmAgain()
        }

        // Checks run in this order, each stopping with a toast: recipients present, voice recorded
        // or text non-empty, no media still SENDING, and the scheduled time not yet passed. In
        // edit mode the recipient check looks at selectedContacts, which holds the bing's members.
        binding.vNewBingTitle.titleBarCommonRightText.setOnClickListener {
            if (selectedContacts.isEmpty()) {
                AtworkToast.showResToast(R.string.bing_member_cannot_be_empty)
                return@setOnClickListener
            }

            if (isVoiceMode) {
                if (0 == audioDuration) {
                    AtworkToast.showResToast(R.string.bing_voice_not_empty)
                    return@setOnClickListener
                }
            } else {
                // Only zero length is rejected, so text made of spaces counts as content.
                if (0 == binding.etNewBingContent.text.toString().length) {
                    AtworkToast.showResToast(R.string.bing_content_not_empty)
                    return@setOnClickListener
                }
            }

            if (bingMedias.firstOrNull { it.status == FileStatus.SENDING } != null) {
                AtworkToast.showResToast(R.string.bing_attach_uploading_warning)
                return@setOnClickListener
            }

            // Any scheduled time earlier than now by even one millisecond is rejected. For
            // example, picking 10:05 and tapping send at 10:06 shows the overtime toast.
            if (0L != sendTriggerTime && TimeUtil.getCurrentTimeInMillis() - sendTriggerTime > 0) {
                AtworkToast.showResToast(R.string.bing_send_overtime_tip)
                return@setOnClickListener
            }

            if (isEditMode) {
                editBing()
            } else {
                sendNewBing()
            }
        }

        binding.btnAddLink.setOnClickListener {
            onPrepareAddLink()
        }

        // Closes the link input without parsing, clearing its text and hiding the keyboard.
        binding.ivCloseAddLink.setOnClickListener {
            binding.vAddLinkPop.visibility = View.GONE
            binding.etAddLink.setText("")
            AtworkUtil.hideInput(activity, binding.etAddLink)
        }
    }

    /**
     * Stops any voice playback once the fragment is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        AudioRecord.stopPlaying()
    }

    /**
     * Stops view-model work and any recording before the binding is nulled, then clears the shared
     * SelectedContactList so the next picker session starts empty.
     */
    override fun onDestroy() {
        newBingVM.clear()
        audioRecord?.cancelRecord()
        _binding = null
        super.onDestroy()
        SelectedContactList.clear()
    }

    /**
     * Media results with request code 4 are handled before the RESULT_OK check because result code
     * 272 also carries a media list. Every other request needs RESULT_OK and goes to its own
     * handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 4: media selection; 272: media selection list updated
        if (4 == requestCode
            && (Activity.RESULT_OK == resultCode || 272 == resultCode)
        ) {
            onHandleGetPhotoResult(data)
            return
        }

        if (Activity.RESULT_OK != resultCode) {
            return
        }

        // 1: contacts, 2: camera, 3: camera edit, 5: files, 12: docs
        if (1 == requestCode) {
            onHandleSelectContactsResult()
            return
        } else if (2 == requestCode) {
            onHandleGetCameraResult()
            return
        } else if (3 == requestCode) {
            onHandleGetCameraEditResult(data)
            return
        } else if (5 == requestCode) {
            onHandleGetFileResult(data)
            return
        } else if (12 == requestCode) {
            onActivityResultForDocs(data)
            return
        }
    }

    /**
     * Refuses while a VoIP call is being handled or image sending is not permitted. It saves
     * photoPath for the preview step that follows request 2.
     */
    override fun clickCamera() {
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        if (!FilePermissionManager.hasSendImagePermission(true, "")) {
            return
        }
        BiometricAuthenticationRouter.refreshTempOverProtectTime()
        photoPath = CameraIntentUtil.camera(this, 2)
        addAttachmentDialog?.dismiss()
    }

    /**
     * Allows as many files as there are free attachment slots, with multi-select only when more
     * than one is free. For example, a maximum of 9 with 7 attached gives 2 and multi-select.
     */
    override fun clickFile() {
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit()
        val request = ChooseFilesRequest().also {
            it.mFileLimit = fileLimit
            it.mMultiple = fileLimit.mMaxSelectCount > 1
        }
        val intent = FileSelectActivity.getIntent(ctxApp, FileSelectActivity.SelectMode.SEND, true, false)
        intent.putExtra("data_choose_files_request", request)
        mActivity.startActivityForResult(intent, 5)
    }

    /**
     * The image picker gets the same free-slot limit and rule as clickFile, with full-mode
     * selection turned off.
     */
    override fun clickImage() {
        if (!FilePermissionManager.hasSendImagePermission(true, "")) {
            return
        }
        val intent = MediaSelectActivity.getIntent(ctxApp)
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        intent.type = "is_gif"
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit()
        val request = ChooseMediasRequest().also {
            it.mFileLimit = fileLimit
            it.mMultiple = fileLimit.mMaxSelectCount > 1
        }
        intent.putExtra("data_choose_image_request", request)
        mActivity.startActivityForResult(intent, 4)
    }

    /**
     * The docs picker is started from the fragment itself with request code 12, capped at the free
     * attachment slots.
     */
    override fun clickDoc() {
        DocOpsActivity.startActivityForResult(this,
            12,
            4,
            getAttachmentUploadLimit(),
            true)
    }

    /**
     * Reads the shared picker list. New bings replace selectedContacts outright. In edit mode,
     * editSelectedContacts is cleared and then refilled with entries deduplicated by id, so only
     * duplicates within the result itself are dropped. The shared list is cleared afterwards so a
     * later result cannot reuse it.
     */
    private fun onHandleSelectContactsResult() {
        val resultList = SelectedContactList.getContactList()
        if (isEditMode) {
            editSelectedContacts.clear()
            resultList.forEach { newItem ->
                val isAlreadyExist = editSelectedContacts.firstOrNull { it.id == newItem.getId() }
                if (null == isAlreadyExist) {
                    editSelectedContacts.add(newItem)
                }
            }
        } else {
            selectedContacts.clear()
            selectedContacts.addAll(resultList)
        }
        SelectedContactList.getContactList().clear()
        binding.isAlsoSendBingToIm(selectedContacts, editSelectedContacts)
    }

    /**
     * Links and attachments are counted separately because each has its own domain maximum.
     */
    private fun getLinkCount() = bingMedias.count { it is BingHyperlink }

    private fun getAttachmentCount() = bingMedias.count { it is BingAttachment }

    /**
     * Recipients in a non-global discussion are picked from that discussion's members, with
     * selectedContacts both preset and copied into SelectedContactList. All other cases use the
     * general user picker. Both pickers cap at 500 and return with request 1.
     */
    private fun selectSendTarget() {
        SelectedContactList.clear()
        if (SourceType.DISCUSSION == sourceInfo?.mSourceType && !sourceInfo!!.mDiscussionGlobalScope) {
            val action = DiscussionMemberSelectControlAction().apply {
                selectedContacts = this@NewBingFragmentV2.selectedContacts
                // In edit mode, members that were already selected cannot be removed in the
                // discussion picker.
                isSelectedAllowedRemove = !isEditMode
                discussionId = sourceInfo?.mId
                max = 500
                selectMode = 3
                if (CustomerHelper.isRuYuan(ctxApp)) {
                    displayMode = 2
                }
                selectSource = UserSelectActivity.SelectSource.BING
            }
            SelectedContactList.setContactList(selectedContacts)
            val intent = DiscussionMemberSelectActivity.getIntent(requireContext(), action)
            mActivity.startActivityForResult(intent, 1)
            return
        }
        val action = UserSelectControlAction().apply {
            selectedContacts = this@NewBingFragmentV2.selectedContacts
            isNeedSetNotAllowList = isEditMode
            max = 500
            isSuggestiveHideMe = true
            employeeViewType = "bing"
            isFilterChatSenior = true
            selectMode = UserSelectActivity.SelectMode.SELECT
            setShowStarList(false)
        }
        val intent = UserSelectActivity.getIntent(mActivity, action)
        mActivity.startActivityForResult(intent, 1)
    }

    /**
     * Maps the picked row to a reminder interval in minutes: row 0 gives 5, row 1 gives 10 and any
     * other row gives 15. realSendNewBing multiplies this into the remind trigger.
     */
    private fun popupRemind() {
        if (remindDialog?.isAdded == true) {
            return
        }
        remindDialog?.setOnItemClickListener { position, _ ->
            sendAgainRemindTime = when (position) {
                0 -> 5
                1 -> 10
                else -> 15
            }
            binding.tvRemindTip.text = getString(R.string.bing_notify_again_label, "$sendAgainRemindTime ")
            remindDialog?.dismiss()
        }
        createBingRemindPopup(remindDialog)
    }

    /**
     * The first setRangDate is overridden by the later one, so the selectable range runs from five
     * minutes ahead to getBingMaxTriggerDay days ahead. For example, at 10:00 with 7 days, the
     * range is 10:05 to 10:00 seven days later.
     */
    private fun popupSelectTime() {
        AtworkUtil.hideInput(mActivity)

        val now = Calendar.getInstance()
        pvTime?.setRangDate(null, now)?.setDate(now)?.setCancelText(getString(R.string.cancel))?.setSubmitText(getString(R.string.ok))
            ?.setOutSideCancelable(true)?.setRangDate(Calendar.getInstance().apply {
                add(Calendar.MINUTE, 5)
            }, Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, DomainSettingsManager.getInstance().getBingMaxTriggerDay())
            })?.setType(booleanArrayOf(true, true, true, true, true, false))?.build()?.show()
    }

    /**
     * Delete resets sendTriggerTime to 0, which means send immediately, and restores the default
     * label and icon. Change reopens the picker.
     */
    private fun popupSendAtTimeConfirmDialog() {
        if (isAdded) {
            NewBingSendAtTimePopupWindow(sendTriggerTime, object : OnBingSendAtTimePopupActionListener {
                override fun onDelete() {
                    sendTriggerTime = 0
                    binding.tvSendOnTime.text = getString(R.string.bing_send_on_time)
                    changSendOnTimeStatus(getString(R.string.bing_send_on_time), com.velbevan.workplus.ui.component.R.color.skin_ff444444, R.mipmap.icon_new_bing_send_at_time)
                }

                override fun onChange() {
                    popupSelectTime()
                }
            }).show(childFragmentManager, "confirm_at_time")
        }
    }

    /**
     * The popup starts from the current reply-policy state. Each toggle updates isSendOtherActive,
     * which realSendNewBing turns into unicast or broadcast.
     */
    private fun popupSendOtherDialog() {
        if (isAdded) {
            NewBingSendOtherPopupWindow(isSendOtherActive, object : OnBingSendOtherActionListener {
                override fun onToggle(toggle: Boolean) {
                    isSendOtherActive = toggle
                    binding.onChangeToSendOther(toggle)
                }
            }).show(childFragmentManager, "send_other")
        }
    }

    /**
     * The select callback stores the chosen time in epoch milliseconds and shows it formatted in
     * the active color and icon.
     */
    private fun setupTimePicker() {
        pvTime = TimePickerBuilder(mActivity) { date, _ ->
            sendTriggerTime = date.time
            changSendOnTimeStatus(TimeUtil.getStringForMillis(date.time, TimeUtil.getTimeFormat6(mActivity)), com.velbevan.workplus.resources.skin.R.color.skin_secondary, R.mipmap.icon_new_bing_send_at_time_active)
        }
    }

    /**
     * Sets the text, color and left icon of the send-time button together so they always change as
     * one.
     */
    private fun changSendOnTimeStatus(textRes: String, textColorRes: Int, drawableRes: Int) {
        binding.tvSendOnTime.apply {
            text = textRes
            setTextColor(ContextCompat.getColor(appContext, textColorRes))
            setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(appContext, drawableRes),
                null,
                null,
                null
            )
        }
    }

    /**
     * If the system-level image permission is enabled, the bing is sent at once. Otherwise any
     * attachment whose title marks it as image or video triggers the image permission check and a
     * data permission check on the ids of recipients that are User. The bing is sent only when
     * that callback reports true.
     */
    private fun sendNewBing() {
        val hasSystemPermission = FilePermissionManager.hasSendImagePermissionSystemEnabled()
        if (hasSystemPermission) {
            realSendNewBing()
        } else {
            var containsImageOrVideo = false
            bingMedias.forEach {
                if (FilePermissionManager.isImageOrVideoFile(it.title)) {
                    containsImageOrVideo = true
                }
            }
            if (containsImageOrVideo) {
                if (!FilePermissionManager.hasSendImagePermission(true, "")) {
                    return
                }
                FilePermissionManager.checkSendImageDenyAndAllowDataPermission(requireContext(), true, ArrayList<String>().also { list ->
                    selectedContacts.filterIsInstance(User::class.java).forEach {
                        list.add(it.id)
                    }
                }) {
                    if (it) {
                        realSendNewBing()
                    }
                }
            } else {
                realSendNewBing()
            }
        }
    }

    /**
     * On denial, shows the settings alert for the same permission instead of recording.
     */
    private fun initAudioPermission() {
        AndPermission.with(mActivity)
            .runtime()
            .permission("android.permission.RECORD_AUDIO")
            .onGranted { onAudioRecord() }
            .onDenied { AtworkUtil.popAuthSettingAlert(mActivity, "android.permission.RECORD_AUDIO") }
            .start()
    }

    /**
     * Creates a new recorder and replaces the field on every call. recordFinished stores the
     * duration and path, then updates the view through runOnUiThread. recordFail cancels the auth
     * check schedule, then cancels recording and shows the no-permission alert on the UI thread.
     * timeout does nothing.
     */
    private fun initAudio(): AudioRecord {
        audioRecord = AudioRecord().apply {
            setRecordListener(object : AudioRecord.RecordListener {
                override fun recordFinished(audioId: String, playtime: Int) {
                    audioDuration = playtime
                    audioRecordPath = VoiceChatMessage.getAudioPath(ctxApp, audioId)
                    mActivity.runOnUiThread {
                        binding.ivAddVoice.stopRecord(playtime)
                    }
                }

                override fun recordFail() {
                    audioRecord?.cancelAuthCheckSchedule()

                    activity?.runOnUiThread {
                        val appName = getString(R.string.app_name)
                        audioRecord?.cancelRecord()
                        binding.ivAddVoice.failRecord()
                        AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                            .setContent(getString(R.string.tip_record_fail_no_auth, appName))
                            .hideBrightBtn()
                            .setDeadBtnText(R.string.i_known).show()
                    }
                }

                override fun tooShort() {
                    binding.ivAddVoice.tooShortRecord()
                    AtworkToast.showResToast(R.string.recored_too_short)
                }

                override fun timeout() {
                }
            })
        }
        return audioRecord!!
    }

    /**
     * Ignores repeat triggers within 1000 ms and any tap during a VoIP call. A STILL view gets a
     * fresh recorder, while any other status reuses the existing one.
     */
    private fun onAudioRecord() {
        if (CommonUtil.isFastTrigger(1000)) {
            return
        }
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        activity?.let {
            startRecordBingAudio(
                it,
                binding,
                if (BingNewVoiceRecordView.Status.STILL == binding.ivAddVoice.status) {
                    initAudio()
                } else {
                    audioRecord
                },
                audioRecordPath
            )
        }
    }

    /**
     * Deleting resets audioDuration to 0, so sending a voice bing is blocked until a new recording
     * exists. In edit mode it also blanks the cached mediaId that editBing would send.
     */
    private fun onDeleteAudioRecord() {
        FileUtil.delete(audioRecordPath)
        audioRecordPath = ""
        audioDuration = 0
        binding.ivAddVoice.clearRecord()
        AudioRecord.stopPlaying()

        if (isEditMode) {
            bing?.content?.mediaId = ""
        }
    }

    /**
     * The camera result is not attached directly. It opens the preview with request 3, and that
     * result does the attaching.
     */
    private fun onHandleGetCameraResult() {
        val imageList = ArrayList<MediaItem>().also {
            it.add(ImageItem().apply { filePath = photoPath })
        }

        val intent = MediaPreviewActivity.getImagePreviewIntent(activity, MediaPreviewActivity.FromAction.CAMERA).also {
            it.putExtra("image_select_list", imageList)
        }

        mActivity.startActivityForResult(intent, 3)
    }

    /**
     * Prefers the edited image path, falls back to the raw camera file, and skips empty files.
     */
    private fun onHandleGetCameraEditResult(data: Intent?) {
        val imgPath = data?.getStringExtra("data_img_path") ?: ""
        val newFilePath = if (StringUtils.isEmpty(imgPath)) photoPath else imgPath
        if (FileUtil.isEmptySize(newFilePath)) {
            return
        }
        addNewAttachmentFromPath(newFilePath)

    }

    /**
     * Attachments come from the SendDocsManager singleton rather than the intent. The singleton is
     * cleared afterwards so the same messages are not attached twice.
     */
    private fun onActivityResultForDocs(data: Intent?) {
        data?.let {
            val sendMessageList = SendDocsManager.getInstance().sendMessages
            if (ListUtil.isEmpty(sendMessageList)) {
                return
            }

            sendMessageList.forEach {
                addNewAttachmentFromMessage(it)
            }
        }
        SendDocsManager.getInstance().clear()
    }

    /**
     * Skips null items and empty files. Each remaining path goes through EncryptCacheDisk to get
     * its original file path before being uploaded as an attachment.
     */
    private fun onHandleGetPhotoResult(data: Intent?) {
        val imgList = data?.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (ListUtil.isEmpty(imgList)) return

        imgList.forEach {
            if (it == null || FileUtil.isEmptySize(it.filePath)) {
                return@forEach
            }
            val originalImgPath = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(it.filePath, false)
            addNewAttachmentFromPath(originalImgPath)
        }
    }

    /**
     * Builds an upload attachment from a local path and starts uploading it.
     */
    private fun addNewAttachmentFromPath(filePath: String) {
        val bingUploadAttachment = BingAttachment.createBingUploadAttachment(filePath)
        addNewAttachment(bingUploadAttachment)
    }

    /**
     * A file without a mediaId is uploaded. One that already has a mediaId is marked SENDED and
     * only listed and shown, with no upload.
     */
    private fun addNewAttachmentFromFileData(fileData: FileData) {
        val bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData)
        if (TextUtils.isEmpty(fileData.mediaId)) {
            addNewAttachment(bingUploadAttachment)
        } else {
            bingUploadAttachment.setAttachmentMediaId(fileData.mediaId)
            bingUploadAttachment.fileStatus = FileStatus.SENDED
            bingMedias.add(bingUploadAttachment)
            addNewAttachmentView(bingUploadAttachment)
        }
    }

    /**
     * The message is cast to FileTransferChatMessage and its existing mediaId is reused, so the
     * attachment is added as already sent at 100 percent with no upload.
     */
    private fun addNewAttachmentFromMessage(sourceMessage: ChatPostMessage) {
        sourceMessage as FileTransferChatMessage
        with(sourceMessage) {
            val bingAttachment = BingAttachment()
            bingAttachment.fileStatus = FileStatus.SENDED
            bingAttachment.uploadProgress = 100
            bingAttachment.setAttachmentName(name)
            bingAttachment.setAttachmentSize(size)
            bingAttachment.setAttachmentMediaId(mediaId)
            bingMedias.add(bingAttachment)
            addNewAttachmentView(bingAttachment)
        }
    }

    /**
     * Free attachment slots, for example a maximum of 9 minus 3 attached gives 6. Links do not
     * reduce this number.
     */
    private fun getAttachmentUploadLimit() = DomainSettingsManager.getInstance().getBingMaxAttachments() - getAttachmentCount()

    private fun onHandleGetFileResult(data: Intent?) {
        (data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>).forEach {
            addNewAttachmentFromFileData(it)
        }
    }

    /**
     * Shows an already-registered attachment. It does not touch bingMedias.
     */
    private fun addNewAttachmentView(bingUploadAttachment: BingAttachment) {
        addAttachmentView(bingUploadAttachment)
    }

    /**
     * Links are stored as SENDED right away, so they never hold up the send button's uploading
     * check.
     */
    fun addHyperLink(bingHyperLink: BingHyperlink) {
        bingHyperLink.setLinkFileStatus(FileStatus.SENDED)
        bingMedias.add(bingHyperLink)
        addAttachmentView(bingHyperLink)
    }

    /**
     * Hides the input before parsing. A valid URL shows a progress dialog while it is parsed;
     * success adds the link and clears the text, while network failure reopens the input with the
     * typed text still there. An invalid URL only shows a toast.
     */
    private fun onPrepareAddLink() {
        val url = binding.etAddLink.text.toString()
        AtworkUtil.hideInput(activity, binding.etAddLink)
        binding.vAddLinkPop.visibility = View.GONE

        if (PatternUtils.isUrlLink(url)) {
            val progressDialogHelper = ProgressDialogHelper(activity)
            progressDialogHelper.show()

            MessageAsyncNetService.parseUrlForShare(ctxApp, url, object : MessageAsyncNetService.OnParseUrlForShareListener {
                override fun onParseSuccess(articleItem: ArticleItem) {
                    NewBingFragment.refreshLink(BingHyperlink.getBingHyperlink(articleItem))
                    addHyperLink(BingHyperlink.getBingHyperlink(articleItem))
                    progressDialogHelper.dismiss()
                    binding.etAddLink.setText("")
                }

                override fun networkFail(reason: NetWorkFailReason) {
                    progressDialogHelper.dismiss()
                    _binding?.let { it.vAddLinkPop.visibility = View.VISIBLE }
                }
            })

        } else {
            AtworkToast.showResToast(R.string.please_input_legal_url)
        }
    }

    /**
     * Links have their own domain maximum, separate from attachments.
     */
    private fun popupAddLinkAttachment() {
        if (DomainSettingsManager.getInstance().getBingMaxHyperlinks() <= getLinkCount()) {
            AtworkToast.showResToast(R.string.bing_link_max_tip, DomainSettingsManager.getInstance().getBingMaxHyperlinks())
            return
        }

        binding.vAddLinkPop.visibility = View.VISIBLE
        AtworkUtil.showInput(requireActivity(), binding.etAddLink)
    }

    /**
     * Builds the full new-bing request. Sender id, domain, name and phone come from the login
     * user, with name and phone left null when the stored result is not a User. Members, links and
     * attachments are derived from the current lists.
     */
    private fun realSendNewBing() {
        val loginUserInfo = ApplicationHelper.getLoginUserResultSync()
        val bingRequest = PostBingRequest.newPostBingRequest().setFromUserId(LoginUserInfo.getInstance().getLoginUserId(activity))
            .setFromDomainId(AtworkConfig.DOMAIN_ID)
            .setFromType("USER")
            .setFromName((loginUserInfo?.localResult as? User)?.showName)
            .setBingMembers(ContactHelper.transferBingMemberList(selectedContacts))
            .setLinks(BingManager.getInstance().getLinks(bingMedias))
            .setAttachs(BingManager.getInstance().getAttachments(bingMedias))
            .setTextInputMode(!isVoiceMode)
            .setPhone((loginUserInfo?.localResult as? User)?.mPhone).setChannel(
                when (currentNewBingType) {
                    1 -> {

                        "sms"
                    }

                    2 -> {

                        "vms"
                    }

                    else -> {

                        "message"
                    }
                }
            )
        if (0L != sendTriggerTime) { //设置指定时间
            bingRequest.setDelayTrigger(sendTriggerTime)
        }

        if (binding.notifyAgainSwitcher.isChecked) { //设置再次提醒
            // Remind trigger equals the base time plus minutes times 60000, where the base is the
            // scheduled time if set and now otherwise. For example, a 10:30 schedule with 10
            // minutes gives 10:40; an unscheduled send at 09:00 with 5 minutes gives 09:05.
            val detailRemindTime = (if (0L != sendTriggerTime) sendAgainRemindTime else sendAgainRemindTime) * 60000L
            bingRequest.setRemindTrigger(if (0L != sendTriggerTime) sendTriggerTime + detailRemindTime else TimeUtil.getCurrentTimeInMillis() + detailRemindTime)
        }

        bingRequest.replyPolicy = if (isSendOtherActive) "unicast" else "broadcast" //是否发给其他人
        val bingBody = PostBingBody.newPostBingBody()
            .setMyName(LoginUserInfo.getInstance().getLoginUserName(activity))
            .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(activity))
        // Only the body for the current mode is filled, so text typed before switching to voice
        // mode is not sent.
        if (isVoiceMode) { //设置是否为语音模式
            bingBody.setVoiceDuration(audioDuration)
            bingBody.setVoicePath(audioRecordPath)
            bingRequest.setBingType("BING_VOICE")
        } else {
            bingBody.setTextContent(binding.etNewBingContent.text.toString())
            bingRequest.setBingType("BING_TEXT")
        }
        bingRequest.setBody(bingBody)
        // Without a source, the conversation id is empty and the type is USER.
        bingRequest.bingConversation.id = sourceInfo?.mId ?: ""
        if (SourceType.DISCUSSION == sourceInfo?.mSourceType) {
            bingRequest.bingConversation.type = "DISCUSSION"
            bingRequest.setToType("DISCUSSION")
                .setToId(sourceInfo?.mId)
                .setToDomainId(sourceInfo?.mDomainId)

            // Discussion sends also carry the scope as "1" or "0" and the locally stored
            // discussion name, or an empty string when it is not found.
            bingRequest.metadata["discussion_scope"] = if (sourceInfo?.mDiscussionGlobalScope == true) {
                "1"
            } else {
                "0"
            }
            bingRequest.metadata["discussion_name"] = DiscussionManager.getInstance().queryDiscussionSync(appContext, sourceInfo?.mId)?.mName ?: ""
        } else {
            bingRequest.bingConversation.type = "USER"
            bingRequest.setToType("USER")
        }

        // The source message id is added to metadata only when present.
        if (!TextUtils.isEmpty(sourceInfo?.mMessageId)) {
            bingRequest.metadata["message_id"] = sourceInfo?.mMessageId ?: ""
        }

        AtworkUtil.hideInput(activity)

        // The shown progress dialog is passed to the view model together with the request.
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()

        newBingVM.newBing(requireActivity(), bingRequest, progressDialogHelper)
    }

    /**
     * Sends only what edit mode can change: newly picked recipients, the full link and attachment
     * lists, and the text or voice body. Channel, timing, reminder and reply policy are not
     * included.
     */
    private fun editBing() {
        val bingRequest = EditBingRequest.newPostBingRequest().setBingMembers(ContactHelper.transferBingMemberList(editSelectedContacts))
            .setLinks(BingManager.getInstance().getLinks(bingMedias))
            .setAttachs(BingManager.getInstance().getAttachments(bingMedias))
            .setTextInputMode(!isVoiceMode)

        val bingBody = PostBingBody.newPostBingBody()
            .setMyName(LoginUserInfo.getInstance().getLoginUserName(activity))
            .setMyAvatar(LoginUserInfo.getInstance().getLoginUserAvatar(activity))

        if (isVoiceMode) {
            bingBody.setVoiceDuration(audioDuration)
            bingBody.setVoicePath(audioRecordPath)
            // The cached voice mediaId goes along with the local path, which stays empty unless a
            // new recording was made. After onDeleteAudioRecord the mediaId is also empty.
            bingBody.setVoiceMediaId(bing?.content?.mediaId)
            bingRequest.setBingType("BING_VOICE")
        } else {
            bingBody.setTextContent(binding.etNewBingContent.text.toString())
            bingRequest.setBingType("BING_TEXT")
        }
        bingRequest.setBody(bingBody)

        AtworkUtil.hideInput(activity)

        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()

        // bing is non-null because the send button only calls editBing in edit mode.
        newBingVM.editBing(requireActivity(), bing!!.bingId, bingRequest, progressDialogHelper)
    }

    /**
     * Always asks for confirmation, whatever was entered. Confirming dismisses the dialog and
     * finishes the host activity, while cancelling keeps the screen.
     */
    override fun onBackPressed(): Boolean {
        val dialog = W6sAtworkAlertDialog(requireContext())
        dialog.setDialogCancelable(true)
        dialog.setType(W6sAtworkAlertDialog.Type.SIMPLE)
        dialog.setContent(R.string.bing_giveup_edit_tip)
        dialog.setBrightBtnText(R.string.ok)

        dialog.setClickBrightColorListener {
            dialog.dismiss()
            mActivity.finish()
        }

        dialog.setDeadBtnTextColor(ContextCompat.getColor(requireContext(), com.velbevan.workplus.resources.skin.R.color.skin_secondary_text))
        dialog.show()
        return false
    }

}
