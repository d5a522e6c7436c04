/*
 * Shows and edits the list of task members of one kind (helper, follower or executor, chosen by an
 * integer argument), seeded from a serialized list in the fragment arguments. The selectedContacts
 * list is the working state: delete clicks shrink it, and the add button opens UserSelectActivity
 * with it as the current selection. When request 0x10 returns, the list is replaced from the
 * static SelectedContactList store. finish() puts the member type and the list on the host
 * activity's result before closing.
 */
package com.selnotro.atwork.modules.task.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbevan.workplus.resources.skin.R as SkinR
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.databinding.FragmentTaskAddMemberListBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.manager.UserManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.task.adapter.ItemAddMemberClick
import com.selnotro.atwork.modules.task.adapter.TaskAddMemberRvAdapter
import com.selnotro.atwork.support.BackHandledFragment

/**
 * 创建任务，指定协助人/关注人/执行人
 */
class TaskCreateAddMemberListFragment : BackHandledFragment() {

    private var _binding: FragmentTaskAddMemberListBinding? = null
    /**
     * Throws if used before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private var mAdapter:TaskAddMemberRvAdapter? = null

    /**
     * Per initView, 0 is helper, 1 is follower and 2 is executor; any other value leaves the title
     * text unchanged.
     */
    private var memberType: Int = 0
    private val selectedContacts = ArrayList<ShowListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentTaskAddMemberListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first because it reads memberType, and initData must follow, since it
        // builds the adapter that the rest relies on.
        initView()
        registerListener()
        initData()
    }

    private fun initView() {
        // The !! throws when the fragment has no arguments; a missing key gives 0, so the screen
        // defaults to helper.
        memberType = arguments?.getInt(MEMBER_TYPE, 0)!!
        when (memberType) {
            0 -> { // 协助人
                binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_helper)
            }
            1 ->{ // 关注人
                binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_follower_title)
            }
            2 ->{ // 执行人
                binding.vTaskAddMemberTitle.titleBarCommonTitle.text = getString(R.string.task_executor_title)
            }
        }

        binding.vTaskAddMemberTitle.titleBarCommonBack.setImageResource(R.mipmap.icon_task_back_cancel)
        binding.vTaskAddMemberTitle.titleBarCommonRightText.visibility = View.VISIBLE
        binding.vTaskAddMemberTitle.titleBarCommonRightText.text = getString(R.string.common_add)
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setTextColor(ContextCompat.getColor(mActivity, SkinR.color.skin_secondary))
    }

    private fun registerListener() {
        binding.vTaskAddMemberTitle.titleBarCommonBack.setOnClickListener {
            finish()
        }
        binding.vTaskAddMemberTitle.titleBarCommonRightText.setOnClickListener {
            selectMember()
        }

    }

    private fun initData() {
        initTaskMainRv()
        // Order matters: initDataRv reaches the adapter through mAdapter?., so running it before
        // initTaskMainRv would silently skip filling the list.
        initDataRv()

    }

    private fun initTaskMainRv() {
        binding.rvTaskRecycleView.layoutManager = LinearLayoutManager(context)
        mAdapter = TaskAddMemberRvAdapter(requireContext(), ArrayList())
        binding.rvTaskRecycleView.adapter = mAdapter
        mAdapter?.setItemTaskAddMemberListener(object : ItemAddMemberClick {
            override fun onItemClick(position: Int) {
                // The callback is empty, so the query result is ignored; position indexes
                // selectedContacts, so the adapter's rows must stay in the same order as this
                // list.
                UserManager.getInstance().queryUserByUserId(activity,selectedContacts[position].id,selectedContacts[position].domainId,object : UserAsyncNetService.QueryUserCallback(){})
            }

            override fun delClick(position: Int) {
                // Removing an entry triggers a full refresh, and the recycler and the empty-state
                // view are toggled so that exactly one of them is visible.
                selectedContacts.removeAt(position)
                mAdapter?.notifyDataSetChanged()
                binding.rvTaskRecycleView.visibility = if (selectedContacts.isNotEmpty())View.VISIBLE else View.GONE
                binding.layoutNoData.root.visibility = if (selectedContacts.isEmpty())View.VISIBLE else View.GONE

            }
        })
    }

    private fun initDataRv(){
        // The as? cast yields null when the key is absent or holds something other than an
        // ArrayList; then nothing is added and the empty state is shown.
        val members = arguments?.getSerializable(DATA_MEMBER) as? ArrayList<ShowListItem>
        if (members != null){
            selectedContacts.addAll(members)
            mAdapter?.setNewData(selectedContacts)
        }
        binding.rvTaskRecycleView.visibility = if (selectedContacts.isNotEmpty())View.VISIBLE else View.GONE
        binding.layoutNoData.root.visibility = if (selectedContacts.isEmpty())View.VISIBLE else View.GONE
    }

    private fun selectMember(){

        val control = UserSelectControlAction().apply {
            // The current list is handed to the selection screen, so its preselection matches what
            // this fragment shows.
            selectedContacts = this@TaskCreateAddMemberListFragment.selectedContacts
            needSetNotAllowList = false

        }

        control.suggestiveHideMe = true
        control.selectCanNoOne = true
        control.selectMode = UserSelectActivity.SelectMode.SELECT

        val intent = UserSelectActivity.getIntent(mActivity,control)
        // The request code 0x10 must match the check in onActivityResult, or the selection result
        // is never applied.
        mActivity.startActivityForResult(intent,0x10)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // resultCode and data are not read; the chosen users arrive through SelectedContactList.
        if (0x10 == requestCode){
            onHandleSelectContactsResult()
        }
    }

    private fun onHandleSelectContactsResult(){
        // The elements are copied into selectedContacts before the store is cleared; clearing
        // first would leave nothing to copy, and not clearing would carry old picks into the next
        // selection.
        val contacts = SelectedContactList.getContactList()
        selectedContacts.clear()
        selectedContacts.addAll(contacts)
        SelectedContactList.getContactList().clear()
        updateMemberView()
    }

    private fun updateMemberView() {
        // Applies the same visibility rule as initDataRv and delClick: list shown when non-empty,
        // empty view otherwise.
        mAdapter?.setNewData(selectedContacts)
        binding.rvTaskRecycleView.visibility = if (selectedContacts.isNotEmpty())View.VISIBLE else View.GONE
        binding.layoutNoData.root.visibility = if (selectedContacts.isEmpty())View.VISIBLE else View.GONE
    }

    override fun finish() {
        // The result is set on the host activity before super.finish(), and the back button also
        // goes through here. The caller therefore always gets RESULT_OK with the type and the
        // list, even when the list is empty.
        Intent().apply {
            putExtra(MEMBER_TYPE,memberType)
            putExtra(SELECT_MEMBER_DATA,selectedContacts)
            mActivity.setResult(Activity.RESULT_OK,this)
        }
        super.finish()
    }

    companion object {
        /**
         * This key is read from the arguments and also written as a result extra.
         */
        private const val MEMBER_TYPE = "member_type"
        private const val SELECT_MEMBER_DATA = "SELECT_MEMBER_DATA"
        private const val DATA_MEMBER = "DATA_MEMBER"
    }
}
