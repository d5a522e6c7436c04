/*
 * Shows a channel's members in a paged list, with local name search, inviting contacts through a
 * user-selection screen, and removing members in a multi-select mode. Two lists hold the state:
 * netChannelMemberList keeps every valid member loaded so far, and channelMemberList is what the
 * adapter shows, either a full copy of it or a search-filtered subset. Page loads append to both
 * lists, invites prepend to both, and removals delete from both, each updating totalCount and the
 * title. onViewCreated must run initViews before registerListener, because the adapter listener
 * needs the adapter, and initData before any tap, because the listeners use moreDialog and
 * progressDialogHelper.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.ui.component.dialogFragment.WorkplusBottomPopDialog
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelInviteRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelListMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMemberId
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelMembersRequest
import com.selnotro.atwork.databinding.FragmentChannelMemberListBinding
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.SourceContext
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.channel.adapter.ChannelMemberListRvAdapter
import com.selnotro.atwork.modules.channel.helper.isValidChannelUser
import com.selnotro.atwork.modules.channel.helper.ChannelViewHelper
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.contact.route.PersonalInfoRouter
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

/**
 * Reads the channel id, operation type and member count from its arguments, and
 * loadChannelMemberList throws if the arguments are absent.
 */
class ChannelMemberListFragment : BackHandledFragment(R.layout.fragment_channel_member_list) {

    private val binding: FragmentChannelMemberListBinding by binding(FragmentChannelMemberListBinding::bind)
    private lateinit var adapter: ChannelMemberListRvAdapter
    /**
     * Lets only one scroll-triggered page request run at a time: set to true before requestData
     * and reset to false in its callback.
     */
    var isLoading = false
    /**
     * True while in multi-select mode, which changes what the back button and a row tap do.
     */
    private var mSelectMore = false
    private var moreDialog: WorkplusBottomPopDialog? = null
    private lateinit var progressDialogHelper: ProgressDialogHelper
    /**
     * Offset of the next page request; each scroll load adds 20 and nothing resets it.
     */
    private var skip = 0
    /**
     * Expected member count shown in the title; when netChannelMemberList is still smaller than
     * this, another page is requested.
     */
    var totalCount = 0
    /**
     * The adapter holds this same list instance, so it is changed in place and then the adapter is
     * notified.
     */
    private val channelMemberList = ArrayList<ChannelListMember>()
    /**
     * Unfiltered store of loaded members; search filters from it and clearing the search restores
     * from it.
     */
    private val netChannelMemberList = ArrayList<ChannelListMember>()
    private var mChannelId = ""
    /**
     * User objects mirroring channelMemberList, rebuilt by updateSelectContact after each load,
     * invite and removal.
     */
    private var mContactSelectedList = ArrayList<ShowListItem>()
    /**
     * Ids for the removal request; cleared on each confirm tap before being collected again.
     */
    private val mSelectMemberIds = ArrayList<String>()
    /**
     * Passed to the popup builder; the value "Noting" hides the more button in
     * loadChannelMemberList.
     */
    private var mChannelOperationType: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    /**
     * The adapter wraps channelMemberList itself, not a copy.
     */
    private fun initViews() {
        binding.titleBar.titleBarCommonRightImg.visibility = View.VISIBLE
        binding.titleBar.titleBarCommonRightImg.setImageResource(com.prirator.R.mipmap.icon_docs_more)
        adapter = ChannelMemberListRvAdapter(channelMemberList)
        binding.rvMemberList.layoutManager = LinearLayoutManager(context)
        binding.rvMemberList.adapter = adapter
    }

    private fun initData() {
        // One dialog instance is made here and reused each time the more button is tapped.
        moreDialog = WorkplusBottomPopDialog()
        progressDialogHelper = ProgressDialogHelper(mActivity)
        binding.llSearch.visibility = View.VISIBLE
        loadChannelMemberList()
    }



    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            // In select mode, back leaves that mode and does not close the fragment.
            if (!mSelectMore) {
                finish()
            } else {
                updateSelectViewUI(false)
            }
        }
        binding.titleBar.titleBarCommonRightImg.setOnClickListener {
            // The item listener is set again on each tap, before ChannelViewHelper builds the
            // popup: position 0 opens user selection for inviting, position 1 enters multi-select.
            moreDialog?.let { dialog ->
                dialog.setOnItemClickListener { position, alias ->
                    when (position) {
                        0 -> {
                            // Clears the shared selection so that onActivityResult reads only the
                            // contacts picked this time.
                            SelectedContactList.clear()
                            val action = UserSelectControlAction()
                            action.setSelectMode(UserSelectActivity.SelectMode.SELECT)
                            val userSelectIntent = UserSelectActivity.getIntent(dialog.activity, action)
                            // The request code is matched in onActivityResult to start the invite.
                            mActivity.startActivityForResult(userSelectIntent, REQUEST_INVITER_MEMBER)
                        }
                        1 -> {
                            updateSelectViewUI(true)
                            dialog.dismiss()
                        }
                    }
                }
            }
            ChannelViewHelper.createChannelAllMembersMorePopup(mActivity, mChannelOperationType, this, moreDialog)
        }

        // In normal mode a tap opens the member's profile; in select mode it toggles that row's
        // flag and redraws only that row.
        adapter.setOnItemClickListener { _, _, position ->
            if (!mSelectMore) {
                val user = channelMemberList[position]
                PersonalInfoRouter.routePersonalInfo(mActivity, getSourceContext(), null, null, user.memberId.id, user.memberId.domainId, null, { intent ->
                    activity?.let {
                        startActivityRouteBack(intent, false)
                    }
                })
            } else {
                channelMemberList[position].select = !channelMemberList[position].select
                adapter.notifyItemChanged(position)
            }
        }

        // Collects the ids of the selected displayed rows. With none selected nothing happens and
        // select mode stays on; otherwise it leaves select mode and then sends the removal.
        binding.titleBar.titleBarCommonRightText.setOnClickListener {
            mSelectMemberIds.clear()
            val tpMemberList = ArrayList<ChannelListMember>()
            channelMemberList.forEach {
                if (it.select) {
                    tpMemberList.add(it)
                }
            }
            for (member in tpMemberList) {
                mSelectMemberIds.add(member.memberId.id)
            }
            if (mSelectMemberIds.isNotEmpty() ) {
                updateSelectViewUI(false)
                removeChannelMember(mSelectMemberIds)
            }
        }
        binding.rvMemberList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                val linearLayoutManager = layoutManager as LinearLayoutManager
                val totalItemCount = linearLayoutManager.itemCount
                val lastVisible = linearLayoutManager.findLastVisibleItemPosition()
                // Fires when the last adapter item is visible and no load is running.
                if (!isLoading && totalItemCount > 0 && lastVisible >= totalItemCount - 1) {
                    // Pages are 20 members apart. With totalCount 45, requests go out at skip 0,
                    // 20 and 40, then stop once every valid member is loaded.
                    if (totalCount > netChannelMemberList.size && binding.etSearchContent.text.isNullOrEmpty()) {
                        isLoading = true
                        skip += 20
                        requestData()
                    }
                }
            }
        })
        binding.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Empty text restores the full loaded list; any other text replaces the shown list
                // with the matches.
                binding.ivIconClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                if (s.isEmpty()) {
                    channelMemberList.clear()
                    channelMemberList.addAll(netChannelMemberList)
                    adapter.notifyDataSetChanged()
                } else {
                    val tmp = ArrayList<ChannelListMember>()
                    netChannelMemberList.forEach {
                        // Case-sensitive substring match against netChannelMemberList, so each
                        // query is checked against every loaded member.
                        if (it.name.contains(s.toString())) {
                            tmp.add(it)
                        }
                    }
                    channelMemberList.clear()
                    channelMemberList.addAll(tmp)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Empties the field and shows every loaded member again.
        binding.ivIconClear.setOnClickListener {
            binding.etSearchContent.setText("")
            channelMemberList.clear()
            channelMemberList.addAll(netChannelMemberList)
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Entering select mode shows a close icon, hides the more icon and shows the confirm text.
     * Leaving it clears the select flag on displayed rows, so the next session starts with nothing
     * picked. The adapter is told the mode in both cases.
     */
    private fun updateSelectViewUI(selectMore: Boolean) {
        mSelectMore = selectMore
        if (mSelectMore) {
            binding.titleBar.titleBarCommonBack.setImageResource(R.mipmap.icon_close_black)
        } else {
            binding.titleBar.titleBarCommonBack.setImageResource(R.mipmap.icon_back)
            val tmp = ArrayList<ChannelListMember>()
            channelMemberList.forEach {
                if (it.select) {
                    tmp.add(it)
                }
            }
            tmp.forEach {
                it.select = false
            }
        }
        binding.titleBar.titleBarCommonRightImg.visibility = if (!mSelectMore) View.VISIBLE else View.GONE
        binding.titleBar.titleBarCommonRightText.visibility = if (!mSelectMore) View.GONE else View.VISIBLE
        binding.titleBar.titleBarCommonRightText.text = context?.getString(R.string.confirm)
        adapter.selectMore(mSelectMore)
    }

    /**
     * Shows the spinner, reads the arguments and requests the first page at skip 0.
     */
    private fun loadChannelMemberList() {
        binding.pbLoading.visibility = View.VISIBLE
        LoginUserInfo.getInstance().getLoginUserId(context)
        // The !! throws if the arguments are missing.
        mChannelId = arguments?.getString(EXTRA_CHANNEL_ID)!!
        mChannelOperationType = arguments?.getString(EXTRA_CHANNEL_OPERATION_TYPE)!!
        totalCount = arguments?.getInt(EXTRA_CHANNEL_MEMBER_COUNT, 0)!!
        if (mChannelOperationType == "Noting") {
            binding.titleBar.titleBarCommonRightImg.visibility = View.GONE
        }
        requestData()
    }

    /**
     * Requests one page at the current skip. The callback keeps only the records whose state
     * passes isValidChannelUser and appends them to both lists; for example, a page of 20 with 2
     * invalid states adds 18 members.
     */
    private fun requestData() {
        ChannelManager.queryRemoteChannelMembers(mActivity, mChannelId, "", skip) { channelListResult ->
            isLoading = false
            binding.pbLoading.visibility = View.GONE
            binding.rvMemberList.visibility = View.VISIBLE
            // totalCount is read once from the fragment arguments and then follows invites and
            // removals, so the title shows the current count.
            binding.titleBar.titleBarCommonTitle.text = String.format(
                getString(R.string.channle_info_title),
                ChannelUtil.getChannelName(),
                "$totalCount"
            )
            // Filtered before adding, so netChannelMemberList.size counts only valid members,
            // which is what the paging check compares with totalCount.
            val result = ArrayList<ChannelListMember>()
            channelListResult.records.forEach { member ->
                if (isValidChannelUser(member.state)) {
                    result.add(member)
                }
            }
            channelMemberList.addAll(result)
            netChannelMemberList.addAll(result)
            updateSelectContact()
        }
    }

    /**
     * Invites each picked contact with the role "member". On success it adds the contact count to
     * totalCount, prepends the new rows and rebuilds mContactSelectedList. onCompletion runs on
     * success or failure, so the progress dialog always closes. The catch placed after it keeps a
     * failed request from reaching lifecycleScope.
     */
    private fun addChannelMember(contacts: List<ShowListItem>) {
        progressDialogHelper.show()
        val tmpList = ArrayList<ChannelInviteMember>()
        contacts.forEach {
            tmpList.add(ChannelInviteMember(it.id, "member", it.title, it.avatar))
        }
        val member = ChannelInviteRequest(tmpList)
        // A suspend lambda turned into a flow emits its single result once; launching in
        // lifecycleScope cancels the request when the fragment's lifecycle ends.
        suspend {
            ChannelManager.queryRemoteInviteChannelMemberSuspend(requireContext(), mChannelId, member)
        }.asFlow().onEach {
            totalCount += contacts.size
            binding.titleBar.titleBarCommonTitle.text = String.format(
                getString(R.string.channle_info_title),
                ChannelUtil.getChannelName(),
                "$totalCount"
            )
            updateData(contacts)
            updateSelectContact()
        }.onCompletion {
            binding.pbLoading.visibility = View.GONE
            progressDialogHelper.dismiss()
        }.catch {
        }.launchIn(lifecycleScope)
    }


    /**
     * Kicks the given ids. On success it removes the matching rows from both lists and subtracts
     * the number of ids sent, so removing 3 from a totalCount of 45 gives 42. The adapter is
     * refreshed in onCompletion, after success or failure.
     */
    private fun removeChannelMember(memberIds: ArrayList<String>) {
        progressDialogHelper.show()
        val request = ChannelMembersRequest(memberIds)
        suspend {
            ChannelManager.queryRemoteKickChannelMemberSuspend(
                requireContext(),
                mChannelId,
                request
            )
        }.asFlow().onEach {
            val removeChannelMemberList = ArrayList<ChannelListMember>()
            channelMemberList.forEach {
                if (memberIds.contains(it.memberId.id)) {
                    removeChannelMemberList.add(it)
                }
            }
            // Removing by the same object references from both lists keeps the search source and
            // the displayed rows consistent.
            channelMemberList.removeAll(removeChannelMemberList.toSet())
            netChannelMemberList.removeAll(removeChannelMemberList.toSet())
            totalCount -= memberIds.size
            binding.titleBar.titleBarCommonTitle.text = String.format(
                getString(R.string.channle_info_title),
                ChannelUtil.getChannelName(),
                "$totalCount"
            )
            updateSelectContact()
        }.onCompletion {
            progressDialogHelper.dismiss()
            adapter.notifyDataSetChanged()
        }.catch {
        }.launchIn(lifecycleScope)
    }

    /**
     * Each contact is inserted at index 0, so their order is reversed: contacts [A, B] become [B,
     * A, ...]. subList(0, contacts.size) then copies exactly those new rows, in that order, to the
     * front of netChannelMemberList.
     */
    private fun updateData(contacts: List<ShowListItem>) {
        contacts.forEach {
            channelMemberList.add(
                0, ChannelListMember(
                    ChannelMemberId(it.domainId, it.id),
                    "member",
                    "normal",
                    it.status,
                    it.title,
                    "",
                    "",
                    it.title,
                    it.avatar,
                    false,
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    0
                )
            )
        }
        netChannelMemberList.addAll(0, channelMemberList.subList(0, contacts.size))
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebuilt from channelMemberList, so while a search filter is active it holds only the
     * filtered rows.
     */
    private fun updateSelectContact() {
        mContactSelectedList.clear()
        channelMemberList.forEach {
            val user = User()
            user.mDomainId = it.memberId.domainId
            user.mUserId = it.memberId.id
            user.mAvatar = it.avatar
            user.mName = it.name
            user.mNickname = it.nickName
            mContactSelectedList.add(user)
        }
    }

    /**
     * Acts only on the invite request with RESULT_OK, and reads the picked contacts from
     * SelectedContactList instead of the intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (REQUEST_INVITER_MEMBER == requestCode && activity != null && resultCode == Activity.RESULT_OK) {
            val result = SelectedContactList.getContactList()
            mContactSelectedList.addAll(result)
            moreDialog?.dismiss()
            addChannelMember(result)
        }
    }

    /**
     * All three fields are null for the profile route.
     */
    private fun getSourceContext() : SourceContext {
        return SourceContext(null, null, null)
    }

    /**
     * Argument keys read in loadChannelMemberList, and the request code shared by
     * startActivityForResult and onActivityResult.
     */
    companion object {
        private const val EXTRA_CHANNEL_ID = "CHANNEL_ID"
        private const val EXTRA_CHANNEL_MEMBER_COUNT = "CHANNEL_MEMBER_COUNT"
        private const val EXTRA_CHANNEL_OPERATION_TYPE = "CHANNEL_OPERATION_TYPE"
        private const val REQUEST_INVITER_MEMBER = 1
    }
}
