package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.task.requestJson.PostTaskDelMemberRequest
import com.selnotro.atwork.databinding.FragmentTaskAddMemberListBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.newmessage.post.task.AddParticipants
import com.selnotro.atwork.infrastructure.newmessage.post.task.TaskParticipants
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.contact.activity.UserInfoActivity
import com.selnotro.atwork.modules.discussion.activity.DiscussionMemberSelectActivity
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberSelectControlAction
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.task.adapter.ItemDetailAddMemberClick
import com.selnotro.atwork.modules.task.adapter.TaskDetailAddMemberRvAdapter
import com.selnotro.atwork.modules.task.vm.TaskDetailHandleMemberVM
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

class TaskDetailFollowOrHelperFragment : BackHandledFragment(), TaskDetailHandleMemberVM.OnDataListener {

    companion object {

        /**
         * Both pickers use this request code, so onActivityResult handles their results the same
         * way.
         */
        private const val SELECT_MEMBER_REQUEST_CODE = 16
        /**
         * Bundle keys read in initView and initDataRv; the participant type and the participant
         * list must be present, or the non-null assertions and the cast there throw.
         */
        private const val DATA_TASK_TODO_ID = "DATA_TASK_TODO_ID"
        private const val DATA_PANTICIPANT_LIST = "DATA_PANTICIPANT_LIST"
        private const val DATA_TASK_PARTICIPANTS_TYPE = "DATA_TASK_PARTICIPANTS_TYPE"
        private const val IS_ASSIGNER = "IS_ASSIGNER"
        private const val IS_GROUP = "IS_GROUP"
        private const val CONVERSION_ID = "CONVERSION_ID"
        private const val TASK_SELECT_CONTACT_SCOPE_DIALOG_TAG = "task_select_discussion_scope"


    }

    private val taskHandleMemberVM by viewModels<TaskDetailHandleMemberVM>()

    private var _binding: FragmentTaskAddMemberListBinding? = null

    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Created once in initView and reused by each popSelectMember call; its items and listener are
     * reset every time.
     */
    private var mTaskScopeDialog: WorkplusBottomPopDialog? = null

    /**
     * 这里分为协作人和关注人，当为协作人时，这个值为1，为关注人时，为0
     */
    var participantType = 0
        private set

    var todoId: String? = null
        private set
    private var mAdapter: TaskDetailAddMemberRvAdapter? = null
    /**
     * Holds the current members as ShowListItem so the pickers can preselect them. It is rebuilt
     * after every add or remove so it stays in step with mParticipantList.
     */
    private val selectedContacts = ArrayList<ShowListItem>()

    /**
     * 所有成员
     */
    var mParticipantList = ArrayList<TaskParticipants>()
        private set

    /**
     * 是否可以修改参与人信息
     */
    private var isAssigner = false

    private var isGroup = false

    /**
     * Together with isGroup, a non-null id decides whether the user first chooses between
     * discussion members and other contacts.
     */
    private var conversionId: String? = null

    /**
     * Shows the two-item scope dialog for a group conversation and otherwise opens the general
     * contact picker directly. In the dialog, a tag matching the out-of-discussion label opens the
     * general picker, and any other tag opens the discussion-member picker.
     */
    private fun popSelectMember() {

        if (conversionId != null && isGroup) {
            val list = ArrayList<String>()
            list.add(getString(R.string.task_select_contact_in_discussion))
            list.add(getString(R.string.task_select_contact_out_discussion))

            mTaskScopeDialog?.refreshData(list.toTypedArray())
            mTaskScopeDialog?.setItemOnListener { tag: String ->

                mTaskScopeDialog?.dismiss()

                if (tag.equals(getString(R.string.task_select_contact_out_discussion), ignoreCase = true)) {
                    selectMember()
                } else {
                    selectGroupMember()
                }
            }

            // childFragmentManager can only be used while the fragment is attached, so the dialog
            // is skipped otherwise.
            if (isAdded) {
                mTaskScopeDialog?.show(childFragmentManager, TASK_SELECT_CONTACT_SCOPE_DIALOG_TAG)
            }

            return
        }

        selectMember()
    }

    private var delPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTaskAddMemberListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * initView must run first: it reads isAssigner and the participant type, which the adapter and
     * the click handlers registered later depend on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        registerListener()
        initData()
    }

    private fun initView() {
        // Any value other than 0 or 1 leaves the title unchanged, but the add and remove branches
        // still treat it as the collaborator type.
        participantType = arguments?.getInt(DATA_TASK_PARTICIPANTS_TYPE, 0)!!
        todoId = arguments?.getString(DATA_TASK_TODO_ID)
        when (participantType) {
            0 -> {
                binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_follower_title)
            }
            1 -> {
                binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_helper)
            }
        }

        mTaskScopeDialog = WorkplusBottomPopDialog()

        binding.vTaskAddMemberTitle.titleBarCommonBack.setImageResource(R.mipmap.icon_task_back_cancel)
        binding.vTaskAddMemberTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vTaskAddMemberTitle.titleBarCommonRightText.text = getString(R.string.common_add)

        // The comparison with true turns a missing Bundle into false.
        isAssigner = arguments?.getBoolean(IS_ASSIGNER, false) == true
        isGroup = arguments?.getBoolean(IS_GROUP, false) == true
        conversionId = arguments?.getString(CONVERSION_ID)

        // Replaces the VISIBLE set above, so only an assigner sees the add action.
        binding.vTaskAddMemberTitle.titleBarCommonRightText.visibility = if (isAssigner) View.VISIBLE else View.GONE
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, color.skin_secondary))
    }

    private fun registerListener() {
        binding.vTaskAddMemberTitle.titleBarCommonBack.setOnClickListener { finish() }
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setOnClickListener { popSelectMember() }
        taskHandleMemberVM.setDataListener(this)
    }

    private fun initData() {

        initTaskMainRv()
        initDataRv()
    }

    private fun initTaskMainRv() {
        val layoutManager = LinearLayoutManager(context)
        binding.rvTaskRecycleView.layoutManager = layoutManager
        // The adapter starts with an empty list and gets its data in initDataRv, so this must run
        // before that call.
        mAdapter = TaskDetailAddMemberRvAdapter(requireContext(), ArrayList(), false, isAssigner)
        binding.rvTaskRecycleView.adapter = mAdapter
        mAdapter?.setItemTaskAddMemberListener(object : ItemDetailAddMemberClick {
            override fun moreOrDelClick(position: Int) {
                //先显示loading层
                delPosition = position
                val loading = ProgressDialogHelper(activity)
                loading.show()

                // The request carries only the clicked member's participant_id, and that id must
                // be non-null. For type 0 the member is removed as a follower, otherwise as a
                // collaborator. The loading dialog is handed to the view model.
                val postTaskDelMemberRequest = PostTaskDelMemberRequest(arrayOf(mParticipantList[position].id?.participant_id!!))

                if (participantType == 0) {

                    taskHandleMemberVM.removeFollower(requireActivity(), todoId!!, postTaskDelMemberRequest, loading)
                } else {

                    taskHandleMemberVM.removeCollaborator(requireActivity(), todoId!!, postTaskDelMemberRequest, loading)
                }
            }

            override fun onItemClick(position: Int) {
                // The user lookup answers through a callback, and the profile screen opens only
                // from inside it.
                UserManager.getInstance().queryUserByUserId(activity, mParticipantList[position].id?.participant_id, mParticipantList[position].id?.participant_domain) { userInfo: User? ->

                    val intent = UserInfoActivity.getIntent(requireActivity(), userInfo)

                    startActivity(intent)
                }
            }
        })
    }

    private fun initDataRv() {

        mParticipantList = arguments?.getParcelableArrayList<TaskParticipants?>(DATA_PANTICIPANT_LIST) as ArrayList<TaskParticipants>
        mAdapter?.setNewData(mParticipantList)

        // Seeds selectedContacts with the avatar, id and name of each starting participant so the
        // first picker opens with them preselected.
        for (participants in mParticipantList) {
            val user = User()
            user.mAvatar = participants.avatar
            user.mUserId = participants.id?.participant_id
            user.mUsername = participants.name
            selectedContacts.add(user)
        }

        showDataView()
    }

    private fun selectMember() {
        // Clears the shared list so picks from an earlier session are not read as this session's
        // result.
        SelectedContactList.clear()
        val action = UserSelectControlAction().apply {
            selectedContacts = this@TaskDetailFollowOrHelperFragment.selectedContacts
            setNeedSetNotAllowList(true)
            setSuggestiveHideMe(false)
            setSelectCanNoOne(true)
            setEmployeeViewType("todo")
            setFilterChatSenior(true)
            setSelectMode(UserSelectActivity.SelectMode.SELECT)
        }
        val intent = UserSelectActivity.getIntent(mActivity, action)
        mActivity.startActivityForResult(intent, SELECT_MEMBER_REQUEST_CODE)
    }

    private fun selectGroupMember() {
        SelectedContactList.clear()
        val action = DiscussionMemberSelectControlAction().apply {
            selectedContacts = this@TaskDetailFollowOrHelperFragment.selectedContacts
            selectedAllowedRemove = false
            discussionId = conversionId
            filterMe = false
            selectMode = 3
        }
        action.selectSource = UserSelectActivity.SelectSource.TASK

        // Unlike selectMember, the discussion picker also gets the current members through the
        // shared list.
        SelectedContactList.setContactList(selectedContacts)

        mActivity.startActivityForResult(
            DiscussionMemberSelectActivity.getIntent(mActivity, action),
            SELECT_MEMBER_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or any other request code leaves the members unchanged.
        if (SELECT_MEMBER_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            onHandleSelectContactsResult()
        }
    }

    private fun onHandleSelectContactsResult() {
        // Picked contacts come back through the shared SelectedContactList rather than the Intent.
        // This is why data is not read.
        val contactList = SelectedContactList.getContactList()
        //选择前后都为空时，不做数据更新
        if (selectedContacts.size == 0 && contactList.size == 0) {
            return
        }
        for (i in selectedContacts) {
            for (j in contactList) {
                if (i.id == j.id) {
                    continue
                }
            }
        }

        // The picks are copied before the shared list is cleared, so they survive in
        // selectedContacts and the next picker session starts empty.
        selectedContacts.clear()
        selectedContacts.addAll(contactList)
        SelectedContactList.getContactList().clear()

        //先将loading层弹出
        val loading = ProgressDialogHelper(activity)
        loading.show()

        // The full current selection, not only the newly added contacts, is converted: each entry
        // gets its id, localized title and avatar.
        val list = ArrayList<AddParticipants>()
        for (i in selectedContacts) {
            val participants = AddParticipants()
            participants.id = i.getId()
            participants.name = i.getTitleI18n(context)
            participants.avatar = i.getAvatar()
            list.add(participants)
        }

        // The add call runs on the high-priority thread pool instead of the main thread. The type
        // branch matches the one used for removal.
        object : AsyncTask<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                if (participantType == 0) {
                    taskHandleMemberVM.addFollower(requireActivity(), todoId!!, list, loading)
                } else {
                    taskHandleMemberVM.addCollaborator(requireActivity(), todoId!!, list, loading)
                }
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
    }

    private fun showDataView() {
        // For example, an empty list shows only the no-data layout, and three members show only
        // the RecyclerView.
        binding.layoutNoData.root.visibility = if (mParticipantList.size == 0) View.VISIBLE else View.GONE
        binding.rvTaskRecycleView.visibility = if (mParticipantList.size <= 0) View.GONE else View.VISIBLE
    }

    /**
     * Called by the view model after an add succeeds. The returned participants are appended, and
     * selectedContacts is then rebuilt from the whole list so the next picker preselects every
     * current member.
     */
    override fun addMember(participants: ArrayList<TaskParticipants>) {
        // Marks the task as changed so onDestroy can ask other screens to reload.
        refreshTaskDetailData = true
        mParticipantList.addAll(participants)

        selectedContacts.clear()
        try {
            for (i in mParticipantList) {
                val user = User()
                user.mUserId = i.id?.participant_id
                user.mUsername = i.name
                user.mAvatar = i.avatar
                selectedContacts.add(user)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mAdapter?.notifyDataSetChanged()
        showDataView()
    }

    /**
     * Removes every entry whose participant_id equals one in participants; the match is
     * case-sensitive.
     */
    override fun removeMember(participants: ArrayList<TaskParticipants>) {
        refreshTaskDetailData = true

        val mAllListLength = mParticipantList.size
        val addListLength = participants.size
        //先移除delete列表
        for (all in 0 until mAllListLength) {
            for (add in 0 until addListLength) {

                // The outer index still counts positions in the original list, so the number
                // already removed is subtracted to get the live index. For example, removing B
                // from [A, B, C]: at all=1, B is removed and the size drops to 2; at all=2 the
                // live index is 2-(3-2)=1, which is C.
                val delAllCurrent = all - (mAllListLength - mParticipantList.size)
                // A negative index can only come from removals already made in this pass, and it
                // is skipped.
                if (delAllCurrent >= 0) {
                    if (mParticipantList[delAllCurrent].id?.participant_id.equals(participants[add].id?.participant_id, ignoreCase = false)) {
                        mParticipantList.removeAt(delAllCurrent)
                    }
                }
            }
        }

        selectedContacts.clear()
        try {
            for (i in mParticipantList) {
                val user = User()
                user.mUserId = i.id?.participant_id
                user.mUsername = i.name
                user.mAvatar = i.avatar
                selectedContacts.add(user)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mAdapter?.notifyDataSetChanged()

        showDataView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The broadcast is sent at most once per change, only for an assigner, and only if
        // addMember or removeMember ran. Resetting the flag first prevents a repeat.
        if (isAssigner && refreshTaskDetailData) {
            refreshTaskDetailData = false
            val actionTaskRefreshIntent = Intent("ACTION_REFRESH_DATA")
            LocalBroadcastManager.getInstance(ctxApp).sendBroadcast(actionTaskRefreshIntent)
        }
    }
}
