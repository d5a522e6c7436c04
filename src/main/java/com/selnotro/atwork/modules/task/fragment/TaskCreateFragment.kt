/*
 * Builds the task-creation screen, with a title and description, executors, collaborators and
 * followers, a deadline with an optional reminder, a priority, a secret switch and up to five
 * attachments, all sent as one PostTaskRequest through NewTaskVM. Launch arguments can prefill the
 * executor, the topic and the user or discussion chat the task starts from. People, file, image,
 * document and camera pickers are started with numeric request codes, and onActivityResult routes
 * each result back into the fragment's lists. Member pickers return their choice through the
 * shared SelectedContactList, so addMemberType must be set before a picker opens. Attachments live
 * in bingMedias, each with a BingAttachmentView redrawn from an observed LiveData. The bottom tag
 * bar is rebuilt from the hasAdd flags after every change.
 */
package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import com.velbevan.pickerview.builder.TimePickerBuilder
import com.velbevan.workplus.module.docs_center.activity.DocOpsActivity
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.component.dialogFragment.W6sAtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.discussion.requestJson.TaskTodoSourceReq
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskRequest
import com.selnotro.atwork.cordova.plugin.model.ChooseMediasRequest
import com.selnotro.atwork.databinding.FragmentTaskCreateBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.file.FileData
import com.selnotro.atwork.infrastructure.model.file.FileStatusInfo
import com.selnotro.atwork.infrastructure.model.file.ImageItem
import com.selnotro.atwork.infrastructure.model.file.MediaItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.model.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileStatus
import com.selnotro.atwork.infrastructure.newmessage.post.chat.FileTransferChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskConversation
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskHyperLink
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskSelectMember
import com.selnotro.atwork.infrastructure.support.ChooseFilesRequest
import com.selnotro.atwork.infrastructure.utils.CameraIntentUtil
import com.selnotro.atwork.infrastructure.utils.FileUtil
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.infrastructure.utils.encryption.EncryptCacheDisk
import com.selnotro.atwork.manager.BingManager
import com.selnotro.atwork.modules.bing.component.BingAttachmentView
import com.selnotro.atwork.modules.bing.listener.OnAddAttachmentPermissionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentActionListener
import com.selnotro.atwork.modules.bing.listener.OnBingAttachmentItemClickListener
import com.selnotro.atwork.modules.bing.vm.NewBingVM
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.file.activity.FileSelectActivity
import com.selnotro.atwork.modules.file.fragement.CommonFileStatusFragment
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.image.activity.MediaPreviewActivity
import com.selnotro.atwork.modules.image.activity.MediaSelectActivity
import com.selnotro.atwork.modules.task.component.TaskBottomPopDialog
import com.selnotro.atwork.modules.task.model.TaskAddTagFlowBean
import com.selnotro.atwork.modules.task.util.showExpireTimeView
import com.selnotro.atwork.modules.task.util.showMemberView2
import com.selnotro.atwork.modules.task.util.showPriorityView
import com.selnotro.atwork.modules.task.util.createAddAttachmentPopup
import com.selnotro.atwork.modules.task.util.handleAddAttachmentPermission
import com.selnotro.atwork.modules.task.util.helper.initTaskCreateTagView
import com.selnotro.atwork.modules.task.util.helper.updateTaskCreateTagView
import com.selnotro.atwork.modules.task.vm.NewTaskVM
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.ctxApp
import com.w6s.base.BasicApplication
import com.w6s.model.bing.BingAttachment
import com.w6s.model.bing.BingMediaFollow
import com.prirator.SendDocsManager
import com.prirator.ui.protal.DocsCenterPortalBaseFragment
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.io.File
import java.util.Calendar

/**
 * Implements OnAddAttachmentPermissionListener so the attachment popup's permission helper, given
 * this fragment, can call clickCamera, clickFile, clickImage or clickDoc once a source is chosen.
 */
class TaskCreateFragment : BackHandledFragment(), OnAddAttachmentPermissionListener {
    private var _binding: FragmentTaskCreateBinding? = null
    /**
     * Non-null view of _binding. It throws once onDestroy has nulled _binding, so delayed or
     * asynchronous callbacks must read _binding directly instead.
     */
    private val binding get() = _binding!!

    /**
     * True exactly when bingMedias holds five items. Only addNewAttachment and
     * removeAttachmentView recompute it, and updateBottomTagView passes it to the tag bar helper
     * with the other flags.
     */
    private var hasAddAttachmentFile = false

    /**
     * Chat the task is created from, built in initData from conversation_id. It becomes null when
     * the group-source chip is dismissed, and it is only put into the request while non-null.
     */
    private var conversation: TaskConversation? = null

    private val newTaskVM by viewModels<NewTaskVM>()

    private val newBingVM by viewModels<NewBingVM>()

    /**
     * Every attachment currently shown, whether uploading or already uploaded. It drives the
     * five-item cap, the upload-in-progress check before submit and the attachments placed in the
     * request.
     */
    private val bingMedias = arrayListOf<BingMediaFollow>()

    /**
     * Entries of the bottom "add more" tag bar, filled by initTaskCreateTagView and rebuilt by
     * updateTaskCreateTagView. The click handler switches on each entry's id, 1 to 5.
     */
    private val taskFlowList = arrayListOf<TaskAddTagFlowBean>()

    /**
     * Chooser between picking members inside or outside the discussion. popSelectMember offers it
     * only when both conversation and groupName are set.
     */
    private var mTaskScopeDialog: WorkplusBottomPopDialog? = null

    private var groupName: String? = null

    private var source: TaskTodoSourceReq? = null

    private var userName: String? = null

    private var userId: String? = null

    private var userAvatar: String? = null

    private var conversationId: String? = null

    private var topic: String? = null

    /**
     * These flags record which optional sections are filled in: collaborators, followers, reminder
     * and secret. updateBottomTagView hands them to the tag bar helper.
     */
    private var hasAddHelper = false
    private var hasAddFollower = false
    private var hasAddRemind = false
    private var hasAddSecret = false


    /**
     * 时间选择
     */
    private var pvTime: TimePickerBuilder? = null
    /**
     * Date the deadline picker opens on. handleDefaultDateTime sets it to the next 18:00, and
     * picking a deadline does not change it.
     */
    private var deadLineDate: Calendar? = null
    /**
     * Upper bound of the picker's selectable range, set once in setupTimePicker.
     */
    private val endDate = Calendar.getInstance()

    /**
     * These ShowListItem lists mirror assigneesList, followerList and collaboratorList. They are
     * handed to the pickers as the current selection, while the TaskSelectMember lists go into the
     * request; handleSelectMemberV2 keeps each pair in step.
     */
    private val selectedExecutorContacts = arrayListOf<ShowListItem>()
    private val selectedFollowerContacts = arrayListOf<ShowListItem>()
    private val selectedHelperContacts = arrayListOf<ShowListItem>()

    /**
     * Sent as PostTaskRequest.priority. popupPriority sets it to urgent, normal or lower, and
     * applySkin redraws its label through showPriorityView.
     */
    private var priority = "normal"

    private var assigneesList: ArrayList<TaskSelectMember> = arrayListOf()
    private var followerList: ArrayList<TaskSelectMember> = arrayListOf()
    private var collaboratorList: ArrayList<TaskSelectMember> = arrayListOf()
    private var hyperlinkList: ArrayList<TaskHyperLink> = arrayListOf()
    /**
     * True means a public task. The secret switch stores the inverse of its checked state here,
     * and the value is always sent.
     */
    private var openness = true
    /**
     * Deadline in epoch milliseconds, where 0 means none. Only the time picker callbacks set or
     * clear it, and popupRemind requires it to be non-zero.
     */
    private var expireTime = 0L
    /**
     * Absolute reminder time in epoch milliseconds, where 0 means no reminder. updateRemind
     * derives it from expireTime, and later deadline changes shift it.
     */
    private var remindTriggerTime = 0L
    /**
     * Index 0 to 5 of the chosen reminder option. It puts the check mark on the matching icon when
     * the reminder dialog reopens.
     */
    private var remindDegree = 0
    /**
     * Selects which member list the next picker result fills: 0 executors, 1 collaborators, 2
     * followers. Set it before the picker starts, because handleSelectMember reads it only when
     * the result comes back.
     */
    private var addMemberType = 0
    /**
     * Bottom popup listing attachment sources. It is created once in initView and gets a fresh
     * item listener each time tag 4 is clicked.
     */
    private var addAttachmentDialog : WorkplusBottomPopDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTaskCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initData creates the scope dialog and the tag bar that the listeners later use.
     * setupTimePicker must run before any deadline click, because popupSelectTime's safe-call
     * chain does nothing while pvTime is null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        registerListener()
        setupTimePicker()
        binding.etTaskContent.requestFocus()
        // The keyboard is shown after 500 ms through a Handler on the main thread. The callback
        // reads _binding and returns quietly if onDestroy has already cleared it.
        Handler().postDelayed({
            val currentBinding = _binding ?: return@postDelayed
            AtworkUtil.showInput(mActivity, currentBinding.etTaskContent)
        }, 500)
    }


    private fun initView() {
        binding.vTaskCreateTitle.titleBarCommonTitle.text = getString(R.string.task_create)
        binding.vTaskCreateTitle.titleBarCommonRightText.text = getString(R.string.submit)
        // The submit text starts in the secondary colour because the title is empty. The
        // TextWatcher in registerListener switches the colour as text is typed.
        binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
        addAttachmentDialog = WorkplusBottomPopDialog()
    }

    private fun initData() {
        mTaskScopeDialog = WorkplusBottomPopDialog()
        // group_name marks a task started from a discussion. In that case the source chip is
        // shown, the source parcel is read, and the conversation type later becomes DISCUSSION.
        groupName = arguments?.getString("group_name")
        if (groupName != null){
            binding.llGroupSource.visibility = View.VISIBLE
            binding.tvGroupSourceName.text = groupName
            source = arguments?.getParcelable("source")
        }

        userName = arguments?.getString("user_name")
        userId = arguments?.getString("user_id")
        userAvatar = arguments?.getString("user_avatar")
        // When user_name is passed, that user becomes the only preset executor, added to both the
        // picker preselection and assigneesList. user_id must then be present too, because the !!
        // below throws on null.
        if (userName != null) {
            binding.tvExecutor.text = getString(R.string.task_executor) + userName
            binding.tvExecutor.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
            val user = User().apply {
                this.mAvatar = userAvatar
                this.mUserId = userId
                this.mUsername = userName
            }
            selectedExecutorContacts.add(user)

            val selectMember = TaskSelectMember(userId!!, userName!!, userAvatar)
            assigneesList.add(selectMember)
        }

        // conversation_id alone decides whether a conversation is attached. Its type is DISCUSSION
        // when group_name was given and USER otherwise.
        conversationId = arguments?.getString("conversation_id")
        if (conversationId != null) {
            conversation = TaskConversation().apply {
                id = conversationId!!
                type = if(groupName != null) {
                    "DISCUSSION"
                } else {
                    "USER"
                }
            }
        }

        topic = arguments?.getString("topic")
        // A preset topic fills the title field, so the submit text is coloured as enabled from the
        // start.
        if (topic != null){
            binding.etTaskContent.setText(topic)
            binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
        }

        // The tag bar and the default picker date are prepared here, before onViewCreated calls
        // setupTimePicker.
        initTagData()
        handleDefaultDateTime()

        // Stores the current file and image upload permissions in static fields of
        // DocsCenterPortalBaseFragment, so the values are shared beyond this fragment.
        DocsCenterPortalBaseFragment.hasSendFilePermission = FilePermissionManager.hasFileUploadPermission(false)
        DocsCenterPortalBaseFragment.hasSendImagePermission = FilePermissionManager.hasSendImagePermission(false, "")
    }


    /**
     * Renders an attachment that is already uploaded, from the file picker with a mediaId or from
     * the document center. Unlike addNewAttachment, it neither adds the item to bingMedias nor
     * starts an upload, so callers add the item themselves first.
     */
    private fun addAttachmentView(follow: BingMediaFollow) {

        // Cancel stops the running upload job, keyed by the row's bingViewId, before removing the
        // row. Delete only removes it.
        val listener = object : OnBingAttachmentActionListener {
            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)
            }

            override fun onDelete(view: BingAttachmentView) {
                removeAttachmentView(view)
            }

            // Retry marks the attachment SENDING and submits it again with a new LiveData. That
            // LiveData's observer, tied to viewLifecycleOwner, redraws this row on every update.
            override fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment) {
                bingUploadAttachment.fileStatus = FileStatus.SENDING
                newBingVM.addNewBingAttachment(requireContext(), MutableLiveData<BingAttachment>().apply {
                    this.value = bingUploadAttachment
                    observe(viewLifecycleOwner) {
                        view.setBingAttachmentView(it!!, arrayOf(), false)
                    }
                })
            }

        }

        // Tapping an image opens the swipe viewer over all image attachments. Any other attachment
        // opens the file status dialog.
        val itemClickListener: OnBingAttachmentItemClickListener = object : OnBingAttachmentItemClickListener {
            override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, view: BingAttachmentView?) {
                if (bingMediaFollow is BingAttachment) {
                    if (bingMediaFollow.isImgType) {
                        showImageSwitchFragmentInAttach(bingMediaFollow)
                        return
                    }
                    showFileStatusFragmentInAttach("", bingMediaFollow as FileStatusInfo, view)
                }
            }

        }
        val bingAttachmentView = BingAttachmentView(mActivity, listener, itemClickListener)
        bingAttachmentView.hideDownloadStatus()
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row spans the full width and takes
        // its own height. The container is made visible because removeAttachmentView hides it when
        // the last row goes.
        binding.vAttachmentLayout.addView(bingAttachmentView, RelativeLayout.LayoutParams(-1, -2))
        binding.vAttachmentLayout.visibility = View.VISIBLE
        bingAttachmentView.setBingAttachmentView(follow, arrayOf(), false)
    }

    /**
     * Entry point for a new local file. It adds the item to bingMedias, updates the cap flag and
     * the tag bar, creates the row and starts the upload through NewBingVM. For example, adding a
     * fifth attachment to four sets hasAddAttachmentFile to true, and the tag bar is rebuilt with
     * that flag.
     */
    private fun addNewAttachment(bingUploadAttachment: BingAttachment) {

        bingMedias.add(bingUploadAttachment)
        hasAddAttachmentFile = (bingMedias.size == 5)
        updateBottomTagView()

        val listener = object : OnBingAttachmentActionListener {
            override fun onCancel(view: BingAttachmentView) {
                newBingVM.stopAttachmentJob(view.bingViewId)
                removeAttachmentView(view)

            }

            override fun onDelete(view: BingAttachmentView) {
                removeAttachmentView(view)
            }

            override fun reUpload(view: BingAttachmentView, bingUploadAttachment: BingAttachment) {
                bingUploadAttachment.fileStatus = FileStatus.SENDING
                newBingVM.addNewBingAttachment(requireContext(), MutableLiveData<BingAttachment>().apply {
                    this.value = bingUploadAttachment
                    observe(viewLifecycleOwner) {
                        view.setBingAttachmentView(it!!, arrayOf(), false)
                    }
                })
            }

        }

        val itemClickListener: OnBingAttachmentItemClickListener = object : OnBingAttachmentItemClickListener {
            override fun onItemClick(bingMediaFollow: BingMediaFollow, position: Int, view: BingAttachmentView?) {
                if (bingMediaFollow is BingAttachment) {
                    if (bingMediaFollow.isImgType) {
                        showImageSwitchFragmentInAttach(bingMediaFollow)
                        return
                    }
                    showFileStatusFragmentInAttach("", bingMediaFollow as FileStatusInfo, view)
                }
            }

        }
        val bingAttachmentView = BingAttachmentView(mActivity, listener, itemClickListener)
        bingAttachmentView.hideDownloadStatus()
        binding.vAttachmentLayout.addView(bingAttachmentView, RelativeLayout.LayoutParams(-1, -2))
        binding.vAttachmentLayout.visibility = View.VISIBLE

        // The upload reports progress by updating this LiveData, and each value redraws the row
        // created above. Because the observer is bound to viewLifecycleOwner, updates stop
        // reaching the row once the view is destroyed.
        newBingVM.addNewBingAttachment(mActivity, MutableLiveData<BingAttachment>().apply {
            this.value = bingUploadAttachment
            observe(viewLifecycleOwner) {
                bingAttachmentView.setBingAttachmentView(it!!, arrayOf(), false)
            }
        })
    }

    /**
     * Reads the picker's result from the shared SelectedContactList rather than from the Intent.
     * It then fills the list chosen by addMemberType and clears the shared list. If the shared
     * list is null, nothing changes.
     */
    private fun handleSelectMember(data: Intent?) {
        val contactList = SelectedContactList.getContactList()
        if (contactList != null) {
            when(addMemberType) {
                0 -> {
                    handleSelectMemberV2(assigneesList, contactList, selectedExecutorContacts)
                    // The label is first reset to the prompt. showMemberView2 replaces it with
                    // names only when at least one executor remains, so an empty pick leaves the
                    // prompt.
                    binding.tvExecutor.text = getString(R.string.task_select_executor)
                    if (assigneesList.size > 0) {
                        showMemberView2(mActivity, binding.tvExecutor, assigneesList, true)
                        binding.tvExecutor.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
                    }
                    SelectedContactList.getContactList().clear()
                }
                1 -> {
                    handleSelectMemberV2(collaboratorList, contactList, selectedHelperContacts)
                    // For collaborators and followers, the section row and its description show
                    // only while the list is non-empty. The hasAdd flag follows the same test, so
                    // the tag bar hides or restores its entry.
                    binding.llTaskAddHelper.visibility = if (collaboratorList.size > 0) View.VISIBLE else View.GONE
                    hasAddHelper = collaboratorList.size > 0
                    binding.tvHelperDesc.visibility = if (collaboratorList.size > 0) View.VISIBLE else View.GONE
                    if (collaboratorList.size > 0) {
                        showMemberView2(mActivity, binding.tvTaskHelper, collaboratorList, false)
                    }
                    updateBottomTagView()
                    SelectedContactList.getContactList().clear()
                }
                2 -> {
                    handleSelectMemberV2(followerList, contactList, selectedFollowerContacts)
                    binding.llTaskAddFollower.visibility = if (followerList.size > 0) View.VISIBLE else View.GONE
                    binding.tvTaskFollowerDesc.visibility = if (followerList.size > 0) View.VISIBLE else View.GONE
                    hasAddFollower = followerList.size > 0
                    if (followerList.size > 0) {
                        showMemberView2(mActivity, binding.tvTaskFollower, followerList, false)
                    }
                    updateBottomTagView()
                    SelectedContactList.getContactList().clear()
                }
            }
        }
    }


    /**
     * Requires a deadline first, because every reminder option is computed from expireTime. The
     * dialog marks the current remindDegree, and each row stores its index before updateRemind
     * applies it.
     */
    private fun popupRemind(){

        if(expireTime == 0L) {
            toast(getString(R.string.task_select_the_deadline_first))
            return
        }

        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_task_create_remind, null)
        val dialog = TaskBottomPopDialog.showBottomDialog(requireContext(), contentView)
        val ivRemind1 = dialog.findViewById<ImageView>(R.id.iv_remind1)
        val ivRemind2 = dialog.findViewById<ImageView>(R.id.iv_remind2)
        val ivRemind3 = dialog.findViewById<ImageView>(R.id.iv_remind3)
        val ivRemind4 = dialog.findViewById<ImageView>(R.id.iv_remind4)
        val ivRemind5 = dialog.findViewById<ImageView>(R.id.iv_remind5)
        val ivRemind6 = dialog.findViewById<ImageView>(R.id.iv_remind6)
        val acts = arrayListOf<ImageView>(ivRemind1, ivRemind2, ivRemind3, ivRemind4, ivRemind5, ivRemind6)
        // remindDegree stays within 0 to 5 here, matching the six icons. Only the six rows below
        // set it, and clearing the deadline resets it to 0.
        acts[remindDegree].visibility = View.VISIBLE

        dialog.findViewById<RelativeLayout>(R.id.rlRemind1).setOnClickListener {
            remindDegree = 0
            updateRemind(dialog, 0)

        }
        dialog.findViewById<RelativeLayout>(R.id.rlRemind2).setOnClickListener {
            remindDegree = 1
            updateRemind(dialog, 1)
        }
        dialog.findViewById<RelativeLayout>(R.id.rlRemind3).setOnClickListener {
            remindDegree = 2
            updateRemind(dialog, 2)
        }
        dialog.findViewById<RelativeLayout>(R.id.rlRemind4).setOnClickListener {
            remindDegree = 3
            updateRemind(dialog, 3)
        }
        dialog.findViewById<RelativeLayout>(R.id.rlRemind5).setOnClickListener {
            remindDegree = 4
            updateRemind(dialog, 4)
        }
        dialog.findViewById<RelativeLayout>(R.id.rlRemind6).setOnClickListener {
            remindDegree = 5
            updateRemind(dialog, 5)
        }


    }

    /**
     * Finds the attachment whose id matches the row's bingViewId. If none matches, remove(null)
     * changes nothing, but the row is still dropped from the layout.
     */
    private fun removeAttachmentView(view: BingAttachmentView) {

        val bingMediaFollow = bingMedias.firstOrNull { it.id == view.bingViewId }

        bingMedias.remove(bingMediaFollow)
        binding.vAttachmentLayout.removeView(view)

        hasAddAttachmentFile = (bingMedias.size == 5)
        // Once the list empties, the container is hidden. Because the count is now below five, the
        // cap flag is false and the attachment tag returns after updateBottomTagView.
        if (bingMedias.size == 0) {
            binding.vAttachmentLayout.visibility = View.GONE
        }

        updateBottomTagView()

    }

    /**
     * Wires every clickable row. The executor and follower rows go through popSelectMember, which
     * may ask for a discussion scope, while the collaborator row always opens the general user
     * picker.
     */
    private fun registerListener() {
        binding.vTaskCreateTitle.titleBarCommonBack.setOnClickListener { onBackPressed() }
        binding.etTaskContent.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {

                // The submit text colour tracks whether the title has text. sendNewTask separately
                // refuses an empty title.
                s?.apply {
                    if (this.isNotEmpty()) {
                        binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
                    } else {
                        binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
                    }
                }
            }

        })

        binding.llTaskDesc.setOnClickListener {
            binding.etTaskDesc.requestFocus()
            AtworkUtil.showInput(mActivity, binding.etTaskDesc)
        }
        binding.llSelectExecutorMember.setOnClickListener {
            addMemberType = 0
            popSelectMember(selectedExecutorContacts)
        }

        binding.llDeadLineTime.setOnClickListener {
            popupSelectTime()
        }
        binding.llPriority.setOnClickListener {
            popupPriority()
        }
        binding.llRemind.setOnClickListener {
            popupRemind()
        }
        binding.llTaskAddHelper.setOnClickListener {
            addMemberType = 1
            selectMember(selectedHelperContacts)
        }
        binding.llTaskAddFollower.setOnClickListener {
            addMemberType = 2
            popSelectMember(selectedFollowerContacts)
        }
        binding.llSecretTask.setOnClickListener {
            popupSecretTask()
        }

        // Dismissing the source chip drops both conversation and groupName. The request then
        // carries no conversation or source, and popSelectMember stops offering the discussion
        // scope.
        binding.ivGroupSourceCancel.setOnClickListener {
            binding.llGroupSource.visibility = View.GONE
            conversation = null
            groupName = null
        }

        // Submit goes straight to sendNewTask when the system-wide image setting allows sending.
        // Otherwise, image or video attachments, detected by title, need both the general image
        // permission and a per-user check.
        binding.vTaskCreateTitle.titleBarCommonRightText.setOnClickListener {

            // 判断系统设置 否允许发送图片权限
            if (FilePermissionManager.hasSendImagePermissionSystemEnabled()) {
                sendNewTask()
                return@setOnClickListener
            }

            var hasImage = false
            bingMedias.forEach {
                if (FilePermissionManager.isImageOrVideoFile(it.title)) {
                    hasImage = true
                }
            }

            /** 如果发送了图片 判断工作台和人员权限*/
            if (hasImage) {
                if (!FilePermissionManager.hasSendImagePermission(true, "")) {
                    return@setOnClickListener
                }

                /**判断人员权限 */
                val userList = ArrayList<TaskSelectMember>()
                userList.addAll(assigneesList)
                userList.addAll(followerList)
                userList.addAll(collaboratorList)

                val filterList = userList.filter { it.userType }
                val userIds = arrayListOf<String>()
                filterList.forEach {
                    userIds.add(it.id)
                }
                FilePermissionManager.checkSendImageDenyAndAllowDataPermission(requireContext(), true, userIds) {
                    if (it) {
                        sendNewTask()
                    }
                }
                return@setOnClickListener
            }

            sendNewTask()

        }
    }


    /**
     * Fills taskFlowList and binds it to the flow layout. Each tag is inflated with its desc text
     * and its icon drawable on the left, so every item needs a non-null icon for the !! to pass.
     */
    private fun initTagData() {
        initTaskCreateTagView(mActivity, taskFlowList)
        binding.flAddMore.adapter = object : TagAdapter<TaskAddTagFlowBean>(taskFlowList) {
            override fun getView(parent: FlowLayout?, position: Int, t: TaskAddTagFlowBean?): View {
                val addTagView = layoutInflater.inflate(R.layout.item_task_create_add_tag, binding.flAddMore, false)
                val itemTag = addTagView.findViewById<TextView>(R.id.tv_task_main_tag)
                itemTag.text = t!!.desc
                itemTag.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(mActivity, t.icon!!), null, null, null)
                return addTagView
            }
        }
        // Tag ids map to actions: 1 reminder, 2 collaborators, 3 followers, 4 attachments, 5
        // secret switch. Every branch returns true, which marks the click as handled.
        binding.flAddMore.setOnTagClickListener { view, position, parent ->
            val tagSelected = taskFlowList[position]
            when(tagSelected.id) {
                1 -> {
                    popupRemind()
                }
                2 -> {
                    addMemberType = 1
                    selectMember(selectedHelperContacts)
                }
                3 -> {
                    addMemberType = 2
                    popSelectMember(selectedFollowerContacts)
                }
                // The cap is five attachments as counted by getAttachmentCount. For example, with
                // five attached, a toast shows the formatted limit and no popup opens.
                4 -> {
                    // 文件最多支持 5 个
                    if (5 <= getAttachmentCount()) {
                        val tipString = String.format(getString(R.string.bing_attachment_max_tip), 5)
                        AtworkToast.showToast(tipString)
                        return@setOnTagClickListener true
                    }
                    AtworkUtil.hideInput(mActivity)

                    val hasFilePermission = FilePermissionManager.hasFileUploadPermission(false)
                    val hasImagePermission = FilePermissionManager.hasSendImagePermission(false, "")

                    // The popup opens if at least one of the file or image upload permissions is
                    // granted. With neither, only a toast is shown.
                    if (!hasFilePermission && !hasImagePermission) {
                        AtworkToast.showToast(ctxApp.getString(R.string.file_no_permission))
                        return@setOnTagClickListener true
                    }

                    // A new item listener is set on each open. It dismisses the popup and passes
                    // the chosen type to handleAddAttachmentPermission, with this fragment as the
                    // OnAddAttachmentPermissionListener.
                    addAttachmentDialog?.run {
                        setOnItemClickListener { _, type ->
                            this@TaskCreateFragment.addAttachmentDialog?.dismiss()
                            val fragmentActivity = requireActivity()
                            fragmentActivity.handleAddAttachmentPermission(type!!, this@TaskCreateFragment)
                        }
                    }
                    createAddAttachmentPopup(this@TaskCreateFragment, addAttachmentDialog)
                }
                5 -> {
                    popupSecretTask()
                }
            }
            true
        }
    }

    /**
     * Counts only the BingAttachment entries of bingMedias. This count drives the five-item cap
     * and getAttachmentUploadLimit.
     */
    private fun getAttachmentCount(): Int {
        var count = 0
        bingMedias.forEach {
            if (it is BingAttachment) {
                count++
            }
        }
        return count
    }


    /**
     * Sets the default deadline to 18:00 today, or tomorrow once the hour is 18 or later. For
     * example, at 17:59 it gives 18:00 today, and at 18:05 it gives 18:00 the next day. Only the
     * hour and minute fields are overwritten.
     */
    private fun handleDefaultDateTime() {
        deadLineDate = Calendar.getInstance()
        if (deadLineDate!!.get(Calendar.HOUR_OF_DAY) >= 18) {
            deadLineDate!!.add(Calendar.DAY_OF_MONTH, 1);
        }
        deadLineDate!!.set(Calendar.HOUR_OF_DAY, 18)
        deadLineDate!!.set(Calendar.MINUTE, 0)
    }


    /**
     * Opens the picker on deadLineDate with the last of its six columns switched off. The "has
     * value" state and the clear button reflect whether a deadline is already set.
     */
    private fun popupSelectTime() {
        val minute = Calendar.getInstance().get(Calendar.MINUTE)

        AtworkUtil.hideInput(mActivity)

        //弹出时间选择器
        pvTime?.setDate(deadLineDate)
                ?.setCancelText(getString(R.string.cancel))
                ?.setSubmitText(getString(R.string.ok))
                ?.setOutSideCancelable(true)
                ?.isCyclic(false)
                ?.apply {
                    val calendarA = Calendar.getInstance()
                    // The earliest selectable time is now, moved one hour later when the current
                    // minute is 45 or more. For example, at 14:50 the range starts at 15:50; at
                    // 14:30 it starts at 14:30.
                    if (minute >= 45) {
                        calendarA.add(Calendar.HOUR_OF_DAY, 1)
                    }
                    setRangDate(calendarA, endDate)
                    ?.setType(booleanArrayOf(true, true, true, true, true, false))
                    ?.setTaskSpecialDefaultHour(true)
                    ?.showHasValueTime(expireTime > 0 )
                    ?.showClearBtn(true)
                    ?.build2()
                    ?.show()
                }

    }

    /**
     * Builds the picker once. endDate[2100, 1] = 1 is Kotlin's indexed set, so it calls
     * Calendar.set(year, month, date) with month index 1 in Calendar's zero-based months. The
     * first lambda stores a picked deadline. The trailing block clears the deadline and reminder
     * together and hides the reminder row.
     */
    private fun setupTimePicker() {
        endDate[2100, 1] = 1
        pvTime = TimePickerBuilder(mActivity, { data, view ->
            binding.tvDeadLineTime.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
            showExpireTimeView(mActivity, binding.tvDeadLineTime, data!!)
            // A set reminder keeps its offset before the deadline, so it moves with it.
            if (remindTriggerTime != 0L) remindTriggerTime += data.time - expireTime
            // expireTime is updated only after the shift, because the shift needs the old value.
            // For example, an 18:00 deadline with a 17:00 reminder moved to 20:00 shifts the
            // reminder by two hours to 19:00.
            expireTime = data.time
        }){
            binding.tvDeadLineTime.text = getString(mActivity, R.string.task_deadline)
            binding.tvDeadLineTime.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
            expireTime = 0L
            remindTriggerTime = 0L
            remindDegree = 0
            hasAddRemind = false
            binding.llRemind.visibility = View.GONE
            updateBottomTagView()
        }
    }

    /**
     * Each choice sets priority to urgent, normal or lower, updates the label and its colour, and
     * closes the dialog. Closing the dialog without a choice leaves the previous value.
     */
    private fun popupPriority() {
        AtworkUtil.hideInput(mActivity)
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_task_create_priority, null)
        val dialog = TaskBottomPopDialog.showBottomDialog(requireContext(), contentView)
        dialog.findViewById<TextView>(R.id.tvUrgent).setOnClickListener {
            priority = "urgent"
            binding.tvPriority.text = getString(R.string.task_priority_urgent)
            binding.tvPriority.setTextColor(
                    ContextCompat.getColor(mActivity, com.velbevan.workplus.resources.R.color.color_df6752))
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvNormal).setOnClickListener {
            priority = "normal"
            binding.tvPriority.text = getString(R.string.task_priority_normal)
            binding.tvPriority.setTextColor(
                    ContextCompat.getColor(mActivity, color.skin_secondary
            ))
            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.tvLow).setOnClickListener {
            priority = "lower"
            binding.tvPriority.text = getString(R.string.task_priority_low)
            binding.tvPriority.setTextColor(
                    ContextCompat.getColor(mActivity, color.skin_secondary_text
            ))
            dialog.dismiss()
        }
    }


    /**
     * Opens the general user picker with request code 16, after clearing SelectedContactList so
     * that only this pick is read back. The current list is passed as the preselection.
     */
    private fun selectMember(selectedContacts: ArrayList<ShowListItem>) {
        SelectedContactList.clear()
        val mUserSelectControlAction = UserSelectControlAction()
        mUserSelectControlAction.selectedContacts = selectedContacts
        mUserSelectControlAction.setNeedSetNotAllowList(false)
        mUserSelectControlAction.setSuggestiveHideMe(false)
        mUserSelectControlAction.employeeViewType = "todo"
        mUserSelectControlAction.isFilterChatSenior = true
        mUserSelectControlAction.selectMode = UserSelectActivity.SelectMode.SELECT
        mUserSelectControlAction.isShowStarList = false
        (UserSelectActivity.getIntent(mActivity, mUserSelectControlAction)) .let { mActivity.startActivityForResult(it, 16) }
    }

    /**
     * Opens the discussion member picker for conversationId with request code 32, seeding
     * SelectedContactList with the current selection after clearing it. Both pickers' results go
     * to handleSelectMember.
     */
    private fun selectGroupMember(selectedContacts: ArrayList<ShowListItem>) {
        SelectedContactList.clear()
        val discussionMemberSelectControlAction = DiscussionMemberSelectControlAction()
        discussionMemberSelectControlAction.selectedContacts = selectedContacts
        discussionMemberSelectControlAction.isSelectedAllowedRemove = true
        discussionMemberSelectControlAction.discussionId = conversationId
        discussionMemberSelectControlAction.isFilterMe = false
        discussionMemberSelectControlAction.setSelectMode(3)
        discussionMemberSelectControlAction.setSelectSource(UserSelectActivity.SelectSource.TASK)
        SelectedContactList.setContactList(selectedContacts)
        (DiscussionMemberSelectActivity.getIntent(mActivity, discussionMemberSelectControlAction)).let { mActivity.startActivityForResult(it, 32) }
    }

    /**
     * The reminder time is an offset before expireTime and is computed once, when the option is
     * picked. For example, with a deadline T, option 4 gives T − 3,600,000 ms and option 5 gives T
     * − 86,400,000 ms. Picking a new deadline afterwards moves remindTriggerTime by as much.
     */
    private fun updateRemind(dialog: Dialog, index: Int) {
        dialog.dismiss()
        binding.tvRemind.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
        when(index) {
            // Option 0 removes the reminder: the time goes back to 0, the row is hidden and the
            // tag returns to the bar.
            0 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree0)
                binding.llRemind.visibility = View.GONE
                remindTriggerTime = 0L
                hasAddRemind = false
            }
            // Option 1 fires at the deadline itself. Options 2 and 3 subtract 300,000 and 900,000
            // ms, so a 10:00 deadline gives reminders at 9:55 and 9:45.
            1 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree1)
                binding.llRemind.visibility = View.VISIBLE
                remindTriggerTime = expireTime
                hasAddRemind = true
            }
            2 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree2)
                binding.llRemind.visibility = View.VISIBLE
                remindTriggerTime = expireTime - 5 * 60 * 1000L
                hasAddRemind = true
            }
            3 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree3)
                binding.llRemind.visibility = View.VISIBLE
                remindTriggerTime = expireTime - 15 * 60 * 1000L
                hasAddRemind = true
            }
            4 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree4)
                binding.llRemind.visibility = View.VISIBLE
                remindTriggerTime = expireTime - 60 * 60 * 1000L
                hasAddRemind = true
            }
            5 -> {
                binding.tvRemind.text = getString(requireContext(), R.string.task_remind_degree5)
                binding.llRemind.visibility = View.VISIBLE
                remindTriggerTime = expireTime - 24 * 60 * 60 * 1000L
                hasAddRemind = true
            }
        }
        updateBottomTagView()
    }

    /**
     * The switch shows the inverse of openness. Each toggle immediately stores the new value,
     * shows or hides the secret row and its description, and refreshes the tag bar; closing the
     * dialog changes nothing further.
     */
    private fun popupSecretTask() {
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_task_create_private, null)
        val dialog = TaskBottomPopDialog.showBottomDialog(requireContext(), contentView)
        val switchSecretTask = dialog.findViewById<Switch>(R.id.switchSecretTask)
        switchSecretTask.isChecked = !openness
        switchSecretTask.setOnCheckedChangeListener { _, isChecked ->
            openness = !isChecked
            if(isChecked) {
                binding.llSecretTask.visibility = View.VISIBLE
                binding.tvSecretTaskDesc.visibility = View.VISIBLE
                hasAddSecret = true
            } else {
                binding.llSecretTask.visibility = View.GONE
                binding.tvSecretTaskDesc.visibility = View.GONE
                hasAddSecret = false
            }

            updateBottomTagView()
        }
    }

    /**
     * Path of the last camera capture, written by clickCamera and read by the camera and
     * camera-edit results. It is held only in this instance.
     */
    private var photoPath = ""
    /**
     * Requires image permission and no VoIP call in progress. Request code 2 comes back to
     * onActivityResult, which opens the preview before the photo becomes an attachment.
     */
    override fun clickCamera() {
        if (FilePermissionManager.hasSendImagePermission(true, "")) {
            if (VoipHelper.isHandlingVoipCall()) {
                AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
                return
            }

            BiometricAuthenticationRouter.refreshTempOverProtectTime()

            photoPath = CameraIntentUtil.camera(this, 2)
            addAttachmentDialog?.dismiss()
        }
    }

    /**
     * Opens the file picker limited to five minus the current count. Multiple selection is enabled
     * only when more than one slot is left, so with four attachments the limit is 1 and single
     * mode is used. The result returns with request code 5.
     */
    override fun clickFile() {
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit()
        val chooseFilesRequest = ChooseFilesRequest()
        chooseFilesRequest.mFileLimit = fileLimit
        chooseFilesRequest.mMultiple = (1 < fileLimit.mMaxSelectCount)
        val intent = FileSelectActivity.getIntent(BasicApplication.getApplication()?.baseContext, FileSelectActivity.SelectMode.SEND, true, false)
        intent.putExtra("data_choose_files_request", chooseFilesRequest)
        mActivity.startActivityForResult(intent, 5)
    }

    /**
     * Applies the same limit rule as clickFile, for the media picker with request code 4. The
     * image permission check runs first.
     */
    override fun clickImage() {

        if (!FilePermissionManager.hasSendImagePermission(true, "")) return
        val intent = MediaSelectActivity.getIntent(BasicApplication.getApplication()?.baseContext)
        intent.putExtra("DATA_OPEN_FULL_MODE_SELECT", false)
        intent.type = "is_gif"
        val fileLimit = ChooseFilesRequest.FileLimit()
        fileLimit.mMaxSelectCount = getAttachmentUploadLimit()
        val chooseFilesRequest: ChooseFilesRequest = ChooseMediasRequest()
        chooseFilesRequest.mFileLimit = fileLimit
        chooseFilesRequest.mMultiple = (1 < fileLimit.mMaxSelectCount)
        intent.putExtra("data_choose_image_request", chooseFilesRequest)
        mActivity.startActivityForResult(intent, 4)
    }

    /**
     * Request code 12 matches the onActivityResultForDocs branch. The upload limit is passed the
     * same way as for files and images.
     */
    override fun clickDoc() {
        DocOpsActivity.startActivityForResult(
                this@TaskCreateFragment,
                12,
                4,
                getAttachmentUploadLimit(), true)
    }

    /**
     * Request 4 accepts RESULT_OK or result code 272, and every other request needs RESULT_OK. The
     * codes are 2 camera, 3 camera preview, 5 files, 12 documents, and 16 and 32 for the member
     * pickers, both read from SelectedContactList.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if ((4 == requestCode) && ((Activity.RESULT_OK == resultCode) || (272 == resultCode))) {
            onHandleGetPhotoResult(data)
            return
        }

        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                (12) -> {
                    onActivityResultForDocs(data)
                }
                (2) -> {
                    onHandleGetCameraResult()
                }
                (3) -> {
                    onHandleGetCameraEditResult(data)
                }
                (5) -> {
                    onHandleGetFileResult(data)
                }

                // 选择人员
                (16) -> {
                    handleSelectMember(data)
                }
                // 从讨论组选择人员
                (32) -> {
                    handleSelectMember(data)
                }
            }
        }
    }

    /**
     * Document picks are read from the SendDocsManager singleton, not from the Intent. Each
     * message must be a FileTransferChatMessage and becomes an already-uploaded attachment, after
     * which the manager is cleared.
     */
    private fun onActivityResultForDocs(data: Intent?) {
        if (data != null) {
            val messages: List<ChatPostMessage> = SendDocsManager.getInstance().sendMessages?:return
            if (ListUtil.isEmpty(messages)) {
                return
            }
            messages.forEach {
                addNewAttachmentFromMessage(it)
            }
        }
        SendDocsManager.getInstance().clear()
    }

    /**
     * The extra is cast to a non-null List, so it must be present. Each non-empty file then starts
     * a new upload from the path returned by EncryptCacheDisk.
     */
    private fun onHandleGetPhotoResult(data: Intent?) {
        val mediaItems = data?.getSerializableExtra("GET_IMAGE_LIST_FLAG") as List<MediaItem>
        if (!ListUtil.isEmpty(mediaItems)) {
            mediaItems.forEach {
                //空图片不添加。
                if (FileUtil.isEmptySize(it.filePath)) {
                    return@forEach
                }
                // 解密原始文件
                val originalFilePathAndCheck = EncryptCacheDisk.getInstance().getOriginalFilePathAndCheck(it.filePath, false)
                addNewAttachmentFromPath(originalFilePathAndCheck!!)
            }
        }
    }

    /**
     * Each picked file becomes an attachment. The extra must be present, because the cast is to a
     * non-null list.
     */
    private fun onHandleGetFileResult(data: Intent?) {
        val fileDatas = data?.getSerializableExtra("GET_FILE_LIST_FLAG") as ArrayList<FileData>
        fileDatas.forEach { addNewAttachmentFromFileData(it) }
    }

    /**
     * Files without a mediaId are uploaded through addNewAttachment. Files that already have one
     * are marked SENDED, added to bingMedias and only rendered.
     */
    private fun addNewAttachmentFromFileData(fileData: FileData) {
        val bingUploadAttachment = BingAttachment.createBingUploadAttachment(fileData)
        if (TextUtils.isEmpty(fileData.mediaId)) {
            addNewAttachment(bingUploadAttachment)
            return
        }

        val mediaId = fileData.mediaId
        bingUploadAttachment.attachmentMediaId = mediaId
        bingUploadAttachment.fileStatus = FileStatus.SENDED
        bingMedias.add(bingUploadAttachment)
        addNewAttachmentView(bingUploadAttachment)
    }

    /**
     * Builds an already-uploaded attachment from the message's name, size and mediaId, with
     * progress at 100. It is marked SENDED, so sendNewTask's uploading check does not match it.
     */
    private fun addNewAttachmentFromMessage(message: ChatPostMessage) {
        val fileMsg: FileTransferChatMessage = message as FileTransferChatMessage
        val bingUploadAttachment = BingAttachment()
        bingUploadAttachment.fileStatus = FileStatus.SENDED

        bingUploadAttachment.uploadProgress = 100
        bingUploadAttachment.attachmentName = fileMsg.name
        bingUploadAttachment.attachmentSize = fileMsg.size
        bingUploadAttachment.attachmentMediaId = fileMsg.mediaId
        bingMedias.add(bingUploadAttachment)
        addNewAttachmentView(bingUploadAttachment)
    }

    private fun addNewAttachmentView(bingUploadAttachment: BingAttachment) {
        addAttachmentView(bingUploadAttachment)
    }

    /**
     * Wraps photoPath in a one-item list and opens the preview with the CAMERA action. The
     * preview's result returns with request code 3.
     */
    private fun onHandleGetCameraResult() {
        val mediaItems = java.util.ArrayList<MediaItem>()
        val mediaItem: MediaItem = ImageItem()
        mediaItem.filePath = photoPath
        mediaItems.add(mediaItem)
        val intent = MediaPreviewActivity.getImagePreviewIntent(activity, MediaPreviewActivity.FromAction.CAMERA)
        intent.putExtra("image_select_list", mediaItems)
        mActivity.startActivityForResult(intent, 3)
    }

    /**
     * The preview may return an edited image path; when it does not, the original capture at
     * photoPath is used. An empty file is skipped.
     */
    private fun onHandleGetCameraEditResult(data: Intent?) {
        var imgPath = data?.getStringExtra("data_img_path")
        if (StringUtils.isEmpty(imgPath)) {
            imgPath = photoPath
        }
        if (FileUtil.isEmptySize(imgPath)) {
            return
        }
        addNewAttachmentFromPath(imgPath!!)
    }

    /**
     * Creates a fresh upload attachment from a local path and hands it to addNewAttachment, which
     * starts the upload.
     */
    private fun addNewAttachmentFromPath(filePath: String) {
        val bingUploadAttachment = BingAttachment.createBingUploadAttachment(filePath)
        addNewAttachment(bingUploadAttachment)
    }

    /**
     * Slots left under the five-attachment cap. For example, three attached gives 2, and five
     * gives 0.
     */
    private fun getAttachmentUploadLimit(): Int {
        return (5 - getAttachmentCount())
    }


    /**
     * Returns silently on an empty title and shows a warning while any attachment is still
     * SENDING. Optional fields are set only when non-empty or non-zero, so an unset deadline or
     * reminder is left out rather than sent as 0.
     */
    private fun sendNewTask() {
        if (binding.etTaskContent.text.toString().isEmpty()) {
            return
        }

        val uploadingAtt = bingMedias.find { it.status == FileStatus.SENDING }

        if (uploadingAtt != null) {
            AtworkToast.showResToast(R.string.bing_attach_uploading_warning)
            return
        }

        val postTaskRequest = PostTaskRequest()
        postTaskRequest.topic = binding.etTaskContent.text.toString()
        postTaskRequest.description = binding.etTaskDesc.text.toString()
        postTaskRequest.priority = priority
        if(assigneesList.isNotEmpty()) {
            postTaskRequest.assignees = assigneesList
        }

        if(followerList.isNotEmpty()) {
            postTaskRequest.followers = followerList
        }

        if(collaboratorList.isNotEmpty()) {
            postTaskRequest.collaborators = collaboratorList
        }

        if(hyperlinkList.isNotEmpty()) {
            postTaskRequest.hyperlinks = hyperlinkList
        }
        if (bingMedias.isNotEmpty()) {
            postTaskRequest.attachments = BingManager.getInstance().getAttachments(bingMedias)
        }


        if (remindTriggerTime != 0L) {
            postTaskRequest.remindTrigger = remindTriggerTime
        }

        if (expireTime != 0L) {
            postTaskRequest.expire_time = expireTime
        }

        postTaskRequest.openness = openness
        // The local copy lets the null check smart-cast. The source goes only with
        // discussion-origin tasks, where groupName is still set.
        val taskConversation = conversation
        if (taskConversation != null) {
            postTaskRequest.conversation = taskConversation
            if (groupName != null) {
                postTaskRequest.source = source
            }
        }
        AtworkUtil.hideInput(activity)
        // The progress dialog is shown here and passed to NewTaskVM.newTask together with the
        // request.
        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()
        newTaskVM.newTask(requireActivity(), postTaskRequest, progressDialogHelper)
    }

    /**
     * Replaces both lists with the picker's result. dataList gets one TaskSelectMember per item
     * with its localised title, and userType marks User items, which the submit permission check
     * filters on. An empty result empties both lists.
     */
    private fun handleSelectMemberV2(dataList: ArrayList<TaskSelectMember>, memberList: List<ShowListItem>, currentMemberList: ArrayList<ShowListItem>) {
        dataList.clear()
        currentMemberList.clear()
        currentMemberList.addAll(memberList)
        memberList.forEach {
            val selectMember = TaskSelectMember(it.id, it.getTitleI18n(mActivity), it.avatar)
            selectMember.userType = it is User
            dataList.add(selectMember)
        }
    }

    /**
     * Clearing _binding here lets the delayed keyboard callback from onViewCreated see that the
     * view is gone.
     */
    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }


    /**
     * Recolours the views whose colour depends on state: the submit text by title, the executor
     * label by selection, the deadline label by expireTime, and the priority through
     * showPriorityView.
     */
    override fun applySkin() {
        super.applySkin()
        if (binding.flAddMore.adapter != null) {
            binding.flAddMore.adapter.setSelectedList(binding.flAddMore.selectedList)
        }
        val content = binding.etTaskContent.text.toString()

        if (content.isEmpty()) {
            binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
        } else {
            binding.vTaskCreateTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
        }
        if (selectedExecutorContacts.size > 0) {
            binding.tvExecutor.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
        } else {
            binding.tvExecutor.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
        }
        if(expireTime > 0L) {
            binding.tvDeadLineTime.setTextColor(ContextCompat.getColor(mActivity, color.skin_primary_text))
        } else {
            binding.tvDeadLineTime.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary_text))
        }
        showPriorityView(mActivity, binding.tvPriority, priority)

    }

    /**
     * Rebuilds the tag entries from the hasAdd flags and redraws the flow layout. Call it after
     * any of those flags change.
     */
    private fun updateBottomTagView() {
        updateTaskCreateTagView(mActivity, taskFlowList, hasAddRemind, hasAddHelper, hasAddFollower, hasAddAttachmentFile, hasAddSecret)
        binding.flAddMore.adapter.notifyDataChanged()
    }

    /**
     * Returns early if the scope dialog is already showing. A null dialog makes the !! throw, and
     * the catch prints the trace before the method continues.
     */
    private fun popSelectMember(dataList: ArrayList<ShowListItem>) {

        try {
            if (mTaskScopeDialog?.dialog?.isShowing!!) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // With a discussion origin, the user picks the scope. The outside option, matched against
        // its label ignoring case, opens the general picker, and any other choice opens the
        // discussion member picker. Without a discussion origin, the general picker opens
        // directly.
        if (conversation != null && groupName != null) {
            AtworkUtil.hideInput(mActivity)

            val typeList = arrayListOf<String>().apply {
                add(getString(R.string.task_select_contact_in_discussion))
                add(getString(R.string.task_select_contact_out_discussion))
            }
            mTaskScopeDialog?.refreshData(typeList.toTypedArray())
            mTaskScopeDialog?.setItemOnListener {tag->
                mTaskScopeDialog?.dismiss()
                if (tag.equals(getString(R.string.task_select_contact_out_discussion), true)) {
                    selectMember(dataList)
                } else {
                    selectGroupMember(dataList)
                }
            }
            // The dialog is shown only while the fragment is added, because it goes through
            // childFragmentManager.
            if (isAdded){
                mTaskScopeDialog?.show(childFragmentManager, "task_select_discussion_scope")
            }
        } else {
            selectMember(dataList)
        }

    }


    /**
     * Always asks before leaving; confirming finishes the host activity. false is returned to the
     * BackHandledFragment caller.
     */
    override fun onBackPressed(): Boolean {
        AtworkUtil.hideInput(mActivity)
        // 弹出提醒
        val alertDialog = W6sAtworkAlertDialog(requireContext())
        alertDialog.apply {
            setDialogCancelable(true)
            setType(W6sAtworkAlertDialog.Type.SIMPLE)
            setContent(R.string.task_giveup_edit_tip)
            setBrightBtnText(R.string.ok)
            setClickBrightColorListener {
                alertDialog.dismiss()
                mActivity.finish()
            }
            setDeadBtnTextColor(
                    ContextCompat.getColor(requireContext(),
                    color.skin_secondary_text))
            show()
        }
        return false
    }

    /**
     * Rebuilds the static viewer list, then finds the clicked image's position by matching keyId
     * to deliveryId. For example, with images A, B and C, clicking B gives image_count 1; if
     * nothing matches, the count equals the list size.
     */
    private fun showImageSwitchFragmentInAttach(bingAttachment: BingAttachment) {
        refreshImageAttachList()
        var imageCount = 0
        for (m in ImageSwitchInChatActivity.sImageChatMessageList) {
            if (bingAttachment.keyId != null && bingAttachment.keyId == m.deliveryId) {
                break
            }
            imageCount++
        }
        val intent = Intent()
        intent.putExtra("image_count", imageCount)
        intent.setClass(BasicApplication.getApplication()?.baseContext!!, ImageSwitchInChatActivity::class.java)
        startActivity(intent, false)
    }

    /**
     * Replaces ImageSwitchInChatActivity's static list with one ImageChatMessage per image
     * attachment, in bingMedias order, so positions match the index computed in
     * showImageSwitchFragmentInAttach. Every entry of bingMedias is cast to BingAttachment.
     */
    private fun refreshImageAttachList() {
        if (!ListUtil.isEmpty(bingMedias)) {
            ImageSwitchInChatActivity.sImageChatMessageList.clear()
            for (attachment in bingMedias) {
                if ((attachment as BingAttachment).isImgType) {
                    val imageChatMessage = ImageChatMessage()
                    imageChatMessage.mBodyType = BodyType.Image
                    imageChatMessage.deliveryId = attachment.keyId
                    imageChatMessage.mediaId = attachment.attachmentMediaId
                    imageChatMessage.isGif = attachment.isGifType
                    ImageSwitchInChatActivity.sImageChatMessageList.add(imageChatMessage)
                }
            }
        }
    }

    /**
     * Opens the file status dialog for a non-image attachment with an empty session id. When the
     * dialog reports file data whose local path exists, the row is marked as downloaded.
     */
    private fun showFileStatusFragmentInAttach(sessionId: String, fileStatusInfo: FileStatusInfo, view: BingAttachmentView?) {
        val commonFileStatusFragment = CommonFileStatusFragment()
        commonFileStatusFragment.initBundle(sessionId, fileStatusInfo)
        commonFileStatusFragment.setUpdateFileDataListener {
            val localFile = File(it.path)
            if (localFile.exists() && view != null) {
                view.setAsDownloaded()
            }
        }
        commonFileStatusFragment.show(childFragmentManager, "FILE_DIALOG")
    }

    companion object
}
