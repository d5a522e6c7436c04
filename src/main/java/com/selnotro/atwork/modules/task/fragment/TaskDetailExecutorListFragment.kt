/*
 * Shows a task's executors in two tabs, in progress and the rest, and lets an assigner add
 * executors through a contact picker. onViewCreated sets up the title bar, then the click handlers
 * and the broadcast receiver, then the data read from the arguments. selectedContacts is the
 * shared state: it is seeded from the executor list, pruned by broadcasts, handed to the pickers
 * and merged with their results. Picked contacts flow through SelectedContactList into
 * TaskDetailHandleMemberVM.addExecutor. The view model reports back through addMember and
 * removeMember, which rebroadcast the change and mark the task detail for a refresh when this
 * fragment is destroyed.
 */
package com.selnotro.atwork.modules.task.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.resources.skin.R as SkinR
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskAddMemberRequest
import com.selnotro.atwork.databinding.FragmentTaskExecutorListBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.task.AddParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.task.adapter.TaskExecutorTabAdapter
import com.selnotro.atwork.modules.task.vm.TaskDetailHandleMemberVM
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class TaskDetailExecutorListFragment : BackHandledFragment(), TaskDetailHandleMemberVM.OnDataListener {

    private var _binding: FragmentTaskExecutorListBinding? = null

    private val binding
        get() = _binding!!


    private val  taskHandleMemberVM: TaskDetailHandleMemberVM by viewModels()


    companion object {
    }

    /**
     * Current executors as picker items; used both to preselect contacts in the pickers and as the
     * full participant list sent when adding.
     */
    private val selectedContacts = arrayListOf<ShowListItem>()

    private val fragmentList = arrayListOf<Fragment>()

    /**
     * Index 0 is the unfinished tab title and index 1 the finished one; the receiver rewrites
     * these in place.
     */
    private var tabTitles = arrayListOf<String>()

    var todoId : String? = null
        private set


    private var isAssigner = false

    /**
     * Must be supplied in the arguments under DATA_EXECUTOR_LIST, or the !! in initData throws.
     */
    private var mExecutorList = arrayListOf<TaskParticipants>()

    private var mExecutorInProgressList = arrayListOf<TaskParticipants>()

    /**
     * Collects every participant whose status is not exactly "in-progress", including a null
     * status.
     */
    private var mExecutorInCompleteList = arrayListOf<TaskParticipants>()

    private var mAdapter : TaskExecutorTabAdapter ?= null

    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Read from COMPLETE_TIME and only forwarded to both tab fragments.
     */
    private var completeFinish = 0L

    private var mTaskScopeDialog: WorkplusBottomPopDialog? = null

    /**
     * Together with conversionId, decides whether popSelectMember offers the in-discussion or
     * out-of-discussion choice.
     */
    private var isGroup = false

    private var conversionId: String? = null

    private val mReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "ACTION_UPDATE_NO_FINISH_NUM" -> {
                    val num = intent.getIntExtra("DATA_UPDATE_NO_FINISH_NUM", 0)
                    if (num == 0) {
                        tabTitles[0] = getString(R.string.task_no_finish)
                    } else {
                        tabTitles[0] = getString(R.string.task_no_finish) + "(" + num + ")"
                    }
                    // The tab layout reads its titles from the adapter, so notifying the adapter
                    // is what makes the new count visible.
                    if (mAdapter != null) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
                "ACTION_UPDATE_FINISH_NUM" -> {
                    val updateCount = intent?.getIntExtra("DATA_UPDATE_FINISH_NUM", 0)
                    if (updateCount == 0) {
                        tabTitles[1] = getString(R.string.task_had_finish)
                    } else {
                        tabTitles[1] = getString(R.string.task_had_finish) + "(" + updateCount + ")"
                    }
                    if (mAdapter != null) {
                        mAdapter!!.notifyDataSetChanged()
                    }
                }
                "ACTION_UPDATE_SELECT_CONTACT" ->{
                   // Drops the contact with this id so the next picker no longer preselects it.
                   val id = intent.getStringExtra("DATA_UPDATE_SELECT_CONTACT")
                    val contactNum = selectedContacts.size
                    // Iterates over the original size while removing. For [A, B, C] with id B: i=1
                    // removes B, and then i=2 maps to index 2-(3-2)=1, which is C, so every
                    // element is checked once.
                    for ( i in 0 until contactNum) {
                        // shift the index back by the number of contacts already removed
                        val i = i - (contactNum - selectedContacts.size)
                        if (i >= 0) {
                            if (selectedContacts[i].id.equals(id)) {
                                selectedContacts.removeAt(i)
                            }
                        }
                    }
                }
            }
        }

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTaskExecutorListBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and registerListener only touch the binding; initData fills the tabs and titles
        // that the receiver later edits.
        initView()
        registerListener()
        initData()
    }


    private fun initView() {
        binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_executor_title)
        binding.vTaskAddMemberTitle.titleBarCommonBack.setImageResource(R.mipmap.icon_task_back_cancel)
        binding.vTaskAddMemberTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vTaskAddMemberTitle.titleBarCommonRightText.text = getString(R.string.common_add)
        // The right-hand "add" text starts visible; initData hides it again for users who are not
        // the assigner.
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setTextColor(resources.getColor(SkinR.color.skin_secondary))
    }

    private fun registerListener() {
        binding.vTaskAddMemberTitle.titleBarCommonBack.setOnClickListener {
            finish()
        }
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setOnClickListener {
            popSelectMember()
        }
        // LocalBroadcastManager keeps one instance per application, so this is the same manager
        // that ctxApp reaches elsewhere in the class.
        localBroadcastManager = LocalBroadcastManager.getInstance(
            mActivity
        )
        val filter = IntentFilter()
        filter.addAction("ACTION_UPDATE_NO_FINISH_NUM")
        filter.addAction("ACTION_UPDATE_FINISH_NUM")
        filter.addAction("ACTION_UPDATE_SELECT_CONTACT")
        localBroadcastManager!!.registerReceiver(mReceiver, filter)
    }

    private fun initData() {
        // Each participant becomes a User carrying avatar, participant id and name, so the pickers
        // can match existing executors by id.
        mExecutorList =  arguments?.getParcelableArrayList<TaskParticipants>("DATA_EXECUTOR_LIST")!!
        for (participants in mExecutorList) {
            val user = User()
            user.mAvatar = participants.avatar
            user.mUserId = participants.id?.participant_id
            user.mUsername = participants.name
            selectedContacts.add(user)
        }
        todoId = arguments?.getString("DATA_TASK_TODO_ID")
        isAssigner = arguments?.getBoolean("IS_ASSIGNER", false)?: false
        completeFinish = arguments?.getLong("COMPLETE_TIME", 0L)?: 0L
        isGroup = arguments?.getBoolean("IS_GROUP", false) ?: false
        conversionId = arguments?.getString("CONVERSION_ID")
        binding.vTaskAddMemberTitle.titleBarCommonRightText.visibility = if (isAssigner) {
             View.VISIBLE
        }else{
            View.GONE
        }
        // Titles start with an explicit "(0)"; the receiver later shows the bare title whenever it
        // receives a count of 0.
        tabTitles.add(getString(R.string.task_no_finish) + "(0)")
        tabTitles.add(getString(R.string.task_had_finish) + "(0)")
        mTaskScopeDialog = WorkplusBottomPopDialog()

        for (mParticipant in mExecutorList) {
            if (mParticipant.status == "in-progress"){
                mExecutorInProgressList.add(mParticipant)
            }else {
                mExecutorInCompleteList.add(mParticipant)
            }
        }

        fragmentList.add(TaskDetailExecutorListTabFragment(0).apply {
            requireArguments().apply {
                putString("DATA_TASK_TODO_ID", todoId)
                putBoolean("IS_ASSIGNER", isAssigner)
                putLong("COMPLETE_TIME", completeFinish)
                putParcelableArrayList("DATA_TAB_EXECUTOR", mExecutorInProgressList)
            }
        })


        fragmentList.add(TaskDetailExecutorListTabFragment(1).apply {
            requireArguments().apply {
                putString("DATA_TASK_TODO_ID", todoId)
                putBoolean("IS_ASSIGNER", isAssigner)
                putLong("COMPLETE_TIME", completeFinish)
                putParcelableArrayList("DATA_TAB_EXECUTOR", mExecutorInCompleteList)
            }
        })




        mAdapter = TaskExecutorTabAdapter(childFragmentManager, fragmentList!!, tabTitles!!)
        binding.vpTaskContentView.adapter = mAdapter
        // Binds the tab strip to the pager so tab selection and swiping stay in sync and titles
        // come from the adapter.
        binding.tlTaskLayout.setupWithViewPager(binding.vpTaskContentView)
        // Registers this fragment so the view model can call addMember and removeMember back.
        taskHandleMemberVM.setDataListener(this)

    }

    private fun popSelectMember() {
        // The scope choice only appears for a group conversation with a known id; every other case
        // goes straight to the general picker.
        if (this.conversionId != null && isGroup) {
            val labels = arrayListOf<String>(
                getString(R.string.task_select_contact_in_discussion),
                getString(R.string.task_select_contact_out_discussion)
            )

            mTaskScopeDialog?.refreshData(labels.toTypedArray())

            mTaskScopeDialog?.setItemOnListener {
                mTaskScopeDialog?.dismiss()
                // The tapped label is compared case-insensitively with the out-of-discussion text;
                // any other label opens the discussion member picker.
                if (it.equals(getString(R.string.task_select_contact_out_discussion), true)) {
                    selectMember()
                } else {
                    selectGroupMember()
                }
            }
            // Avoids showing the dialog through childFragmentManager while the fragment is not
            // attached.
            if (isAdded) {
                mTaskScopeDialog?.show(childFragmentManager, "task_select_discussion_scope")
            }
            return
        }
        selectMember()
    }

    private fun selectMember() {
        // Clears the shared picker state so results from an earlier pick are not read back as new
        // selections.
        SelectedContactList.clear()
        val intent = UserSelectActivity.getIntent(
            mActivity, UserSelectControlAction().apply {
                selectedContacts = this@TaskDetailExecutorListFragment.selectedContacts
                needSetNotAllowList = true
                suggestiveHideMe = false
                employeeViewType = "todo"
                filterChatSenior = true
                selectMode = UserSelectActivity.SelectMode.SELECT
            }
        )
        // Request code 16 is the value onActivityResult checks for.
        mActivity.startActivityForResult(intent, 16)
    }


    private fun selectGroupMember() {
        SelectedContactList.clear()

        val intent = DiscussionMemberSelectActivity.getIntent(
            mActivity,
            DiscussionMemberSelectControlAction().apply {
                selectedContacts = selectedContacts
                selectedAllowedRemove = false
                filterMe = false
                discussionId = conversionId
                selectMode = 3
                selectSource = UserSelectActivity.SelectSource.TASK
            }
        )
        // Seeds the shared list with the current executors before the discussion picker opens.
        SelectedContactList.setContactList(this@TaskDetailExecutorListFragment.selectedContacts)
        mActivity.startActivityForResult(intent, 16)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // A picker left without confirming changes nothing.
        if (16 == requestCode && android.app.Activity.RESULT_OK == resultCode) {
            onHandleSelectContactsResult()
        }
    }


    private fun onHandleSelectContactsResult() {

        // Reads what the picker left in the shared SelectedContactList.
        val mNewUserSelectResultList: List<ShowListItem> = SelectedContactList.getContactList()

        // Nothing to do when there were no executors and nothing was picked.
        if (selectedContacts.size == 0 && mNewUserSelectResultList.size == 0) {
            return
        }

        // Picked items whose id matches an existing executor. With current [A, B] and picked [B,
        // C], this holds the picked B, so only C is appended and the result is [A, B, C].
        val duplicateContacts = arrayListOf<ShowListItem>()
        for (item in selectedContacts) {
            for (item1 in mNewUserSelectResultList) {
                if (item.id.equals(item1.id)) {
                    duplicateContacts.add(item1)
                }
            }
        }


        selectedContacts.addAll((mNewUserSelectResultList as Collection<ShowListItem>).filter { it !in duplicateContacts })
        // Empties the shared list so the same picks are not merged a second time.
        SelectedContactList.getContactList().clear()

        val progressDialogHelper = ProgressDialogHelper(activity)
        progressDialogHelper.show()

        // Built from every selected contact, old and new, not only the newly picked ones.
        val participantList = arrayListOf<AddParticipants>()

        for (item in selectedContacts) {
            val participants = AddParticipants().apply {
                id = item.id
                name = item.getTitleI18n(context)
                avatar = item.avatar
            }
            participantList.add(participants)
        }

        object : AsyncTask<Void?, Void?, Boolean>() {
            override fun doInBackground(vararg voids: Void?): Boolean? {
                if (selectedContacts.size > 0) {
                    val request = PostTaskAddMemberRequest(participantList)
                    taskHandleMemberVM.addExecutor(
                        requireActivity(),
                        todoId!!,
                        request,
                        progressDialogHelper
                    )
                }
                return true
            }

            override fun onPostExecute(result: Boolean?) {
                super.onPreExecute()
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance(), *arrayOf())
    }


    override fun addMember(participants: ArrayList<TaskParticipants>) {
        // Records that members changed, so onDestroy asks the task detail to reload.
        refreshTaskDetailData = true
        val intent = Intent("ACTION_ADD_MEMBER").apply {
            putParcelableArrayListExtra("DATA_ADD_MEMBER", participants)
        }
        // Sends the added participants to any listener of ACTION_ADD_MEMBER, such as the executor
        // tabs.
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    override fun removeMember(participants: ArrayList<TaskParticipants>) {
        refreshTaskDetailData = true
        // The removed participants travel as a Serializable or Parcelable extra under
        // DATA_SELECT_DEL_MEMBER.
        val intent = Intent("ACTION_SELECT_DEL_MEMBER").apply {
            putExtra("DATA_SELECT_DEL_MEMBER", participants)
        }
        LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only an assigner's changes trigger ACTION_REFRESH_DATA, and the flag is reset so the
        // refresh is sent once.
        if (isAssigner && refreshTaskDetailData) {
            refreshTaskDetailData = false
            val intent = Intent("ACTION_REFRESH_DATA")
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(intent)
        }
        // Unregisters the receiver that registerListener added, so no broadcasts reach a destroyed
        // fragment.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mReceiver)
    }

}
