/*
 * Runs a form that creates a chat channel: name, description, public or private openness, a mute
 * switch and a member selection. Member picking goes through UserSelectActivity; the chosen
 * contacts and scopes come back through the static SelectedContactList in onActivityResult and are
 * held in mContactSelectedList and mScopeDataList. One adapter serves both member grids, and only
 * the grid for the current openness is shown. Switching openness wipes the selection. Submitting
 * turns the form state into a CreateChannelRequest, sends it, then enters the new channel's
 * session and opens its chat screen.
 */
package com.selnotro.atwork.modules.channel.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.resources.skin.R.color
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.chatroom.model.Channel
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelIntro
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelNodes
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestMember
import com.selnotro.atwork.api.sdk.chatroom.model.ChannelRequestScopes
import com.selnotro.atwork.api.sdk.chatroom.model.CreateChannelRequest
import com.selnotro.atwork.api.sdk.chatroom.model.ScopeNode
import com.selnotro.atwork.databinding.FragmentNewChannelBinding
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.channel.ChannelUtil
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.Scope
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.manager.OrganizationManager
import com.selnotro.atwork.modules.channel.adapter.ChannelUserListBaseAdapter
import com.selnotro.atwork.modules.channel.service.ChannelManager
import com.selnotro.atwork.modules.chat.activity.ChatDetailActivity
import com.selnotro.atwork.modules.chat.adapter.CanOperationType
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.chat.model.EntrySessionRequest
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.EditTextUtil
import com.selnotro.atwork.utils.ErrorHandleUtil

import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class NewChannelFragment : BackHandledFragment(R.layout.fragment_new_channel) {

    /**
     * The binding is made from the layout given to the constructor, so it is only usable while the
     * fragment's view exists.
     */
    private val binding by binding(FragmentNewChannelBinding::bind)

    /**
     * Created in initData; the grid click handlers and the selection callbacks all use it, so they
     * must not run before onViewCreated.
     */
    private lateinit var mChannelUserListBaseAdapter: ChannelUserListBaseAdapter

    /**
     * Read by the grid click handlers to decide whether the remove slot is active. It becomes
     * CanAddAndRemove once a selection result arrives.
     */
    private var mCanOperationType = CanOperationType.OnlyCanAdd

    /**
     * Holds people and OrganizationResult entries together. Organization entries never reach the
     * grid or the members list. They add their allEmployeeCount to the count and become scopes and
     * nodes in the request.
     */
    var mContactSelectedList = ArrayList<ShowListItem>()
        private set

    /**
     * Scopes returned by the selector, handed back to it as the preselected scope set on the next
     * add.
     */
    private val mScopeDataList = ArrayList<Scope>()

    /**
     * True means public; sent as the request's openness. It starts true, and
     * initChannelCreatePermission sets it false only when private is the sole allowed option.
     */
    private var mOpenness: Boolean = true

    /**
     * Maps orgCode to organization name, filled asynchronously by getOrganizations. A code that is
     * missing leaves the node's ownerName null.
     */
    private var orgCodeNameHashMap = HashMap<String, String>()

    /**
     * initData must run before registerListener, because the click handlers read the adapter that
     * initData creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initViews()
        initData()
        registerListener()
    }

    /**
     * Each label is passed through ChannelUtil.getChannelStr. The public and private sub-labels
     * take channelName four times in their format string.
     */
    private fun initViews() {
        binding.titleBar.titleBarCommonTitle.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_new)!!)
        binding.tvChannelNameLabel.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_name)!!)
        binding.tvNewChannel.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_new)!!)
        binding.etChannelName.hint = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_input_name)!!)
        binding.tvChannelTypeLabel.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_type)!!)
        // This plain text is replaced by the highlighted version set in highLightText below.
        binding.tvPublicLabel.text = String.format(getString(R.string.channel_public_sub_label), ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName)
        binding.tvPrivateLabel.text = String.format(getString(R.string.channel_private_sub_label), ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName)
        binding.tvChannelDescLabel.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_desc)!!)
        binding.etChannelDesc.hint = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_sub_desc)!!)
        binding.tvChannelBanLabel.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_ban_label)!!)
        binding.tvBanDesc.text = ChannelUtil.getChannelStr(context?.resources?.getString(R.string.channel_ban_desc)!!)

        // Re-sets the same formatted sub-label with the plain public or private label text
        // coloured inside it.
        highLightText(binding.tvPublicLabel, String.format(getString(R.string.channel_public_sub_label), ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName), ChannelUtil.getChannelStr(getString(R.string.channel_public_label)))
        highLightText(binding.tvPrivateLabel, String.format(getString(R.string.channel_private_sub_label), ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName, ChannelUtil.channelName), ChannelUtil.getChannelStr(getString(R.string.channel_private_label)))

        // Caps the name at 30 characters and the description at 200. The over-limit tip is
        // formatted with the channel word and the limit as a string.
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etChannelName, 30, true, String.format(getString(R.string.channel_name_max_length_tip), ChannelUtil.channelName, "30"))
        EditTextUtil.setEditTextMaxCharLengthInput(binding.etChannelDesc, 200, true, String.format(getString(R.string.channel_desc_max_length_tip), ChannelUtil.channelName, "200"))
    }

    private fun initData() {
        // One adapter instance backs both grids, so a selection made under either openness shows
        // in whichever grid is visible.
        mChannelUserListBaseAdapter = ChannelUserListBaseAdapter(activity, CanOperationType.OnlyCanAdd, mAddOrRemoveListener)
        binding.gridMembers.adapter = mChannelUserListBaseAdapter
        binding.gridPrivateMembers.adapter = mChannelUserListBaseAdapter

        getOrganizations()
        initChannelCreatePermission()
    }

    private fun registerListener() {
        binding.titleBar.titleBarCommonBack.setOnClickListener {
            finish()
        }

        // The adapter reports which grid positions are the add and remove slots. Tapping the add
        // slot opens the selector. The remove slot reacts only in CanAddAndRemove mode, and taps
        // on member cells do nothing here.
        binding.gridMembers.setOnItemClickListener { parent, view, position, id ->
            val addPostion = mChannelUserListBaseAdapter.addPosition
            val removePosition = mChannelUserListBaseAdapter.removePosition

            if (CanOperationType.CanAddAndRemove == mCanOperationType) {

                if (position == addPostion) {
                    mAddOrRemoveListener.add()
                    return@setOnItemClickListener
                }
                if (position == removePosition) {
                    mAddOrRemoveListener.remove()
                    return@setOnItemClickListener
                }


            } else if (CanOperationType.OnlyCanAdd == mCanOperationType) {

                if (position == addPostion) {
                    mAddOrRemoveListener.add()
                    return@setOnItemClickListener
                }
            }
        }

        // Same dispatch as the public grid, for the grid shown when the channel is private.
        binding.gridPrivateMembers.setOnItemClickListener { parent, view, position, id ->
            val addPostion = mChannelUserListBaseAdapter.addPosition
            val removePosition = mChannelUserListBaseAdapter.removePosition

            if (CanOperationType.CanAddAndRemove == mCanOperationType) {

                if (position == addPostion) {
                    mAddOrRemoveListener.add()
                    return@setOnItemClickListener
                }
                if (position == removePosition) {
                    mAddOrRemoveListener.remove()
                    return@setOnItemClickListener
                }


            } else if (CanOperationType.OnlyCanAdd == mCanOperationType) {

                if (position == addPostion) {
                    mAddOrRemoveListener.add()
                    return@setOnItemClickListener
                }
            }
        }

        binding.tvNewChannel.setOnClickListener {
            createChannel()
        }

        // The icon and its label both switch openness, and so does the private pair below.
        binding.ivPublicSelect.setOnClickListener {
            updateOpennessStatusUI(true)
        }
        binding.tvPublicLabel.setOnClickListener {
            updateOpennessStatusUI(true)
        }

        binding.ivPrivateSelect.setOnClickListener {
            updateOpennessStatusUI(false)
        }
        binding.tvPrivateLabel.setOnClickListener {
            updateOpennessStatusUI(false)
        }

        // Only a non-empty name enables the create button. The description watcher below calls the
        // same check, but the description's content does not affect the result.
        binding.etChannelName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateCreateChannelUI()
            }

        })

        binding.etChannelDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                updateCreateChannelUI()
            }

        })

        // The switch's checked state is flipped by hand in this handler. buildCreateChannelRequest
        // reads it to choose muteUntil.
        binding.ivSwitchBan.setOnClickNotPerformToggle {
            binding.ivSwitchBan.isChecked = !binding.ivSwitchBan.isChecked
        }
    }

    /**
     * Runs only when channel scopes are enabled. The first element of the callback result is cast
     * to a list of Organization, and each code/name pair is stored. The result arrives through a
     * callback, so a submit made before it lands finds the map empty.
     */
    private fun getOrganizations() {
        if (ChannelManager.hasNewChannelScopes()) {
            OrganizationManager.getInstance().getLocalOrganizations(context) { organization ->
                organization!!.getOrNull(0)?.let { o ->
                    (o as? List<Organization>)?.map {
                        orgCodeNameHashMap[it.mOrgCode] = it.mName
                    }
                }
            }
        }
    }

    /**
     * Both permissions: public is marked and the private grid keeps its layout visibility. Private
     * only: the public controls are hidden, private is marked, mOpenness becomes false and the
     * private grid is shown. Neither permission: every option is hidden and mOpenness stays true.
     */
    private fun initChannelCreatePermission() {
        if (ChannelManager.hasNewPublicChannelPermission()) {

            binding.ivPublicSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            mOpenness = true
        } else {
            binding.gridMembers.visibility = View.GONE
            binding.ivPublicSelect.visibility = View.GONE
            binding.tvPublicLabel.visibility = View.GONE
        }

        if (ChannelManager.hasNewPrivateChannelPermission()) {

            if (!ChannelManager.hasNewPublicChannelPermission()) {
                binding.ivPrivateSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
                mOpenness = false
                binding.gridPrivateMembers.visibility = View.VISIBLE
            }
        } else {
            binding.gridPrivateMembers.visibility = View.GONE
            binding.ivPrivateSelect.visibility = View.GONE
            binding.tvPrivateLabel.visibility = View.GONE
        }
    }

    private fun createChannel() {
        // The loading view is shown before the request starts and hidden in onCompletion, whether
        // the request succeeds, fails or is cancelled.
        binding.pbLoading.visibility = View.VISIBLE

        // The suspend lambda becomes a one-item flow emitting the created Channel. It is launched
        // in lifecycleScope, so it is cancelled with the fragment's lifecycle.
        suspend {
            ChannelManager.queryRemoteCreateChannelSuspend(requireContext(), buildCreateChannelRequest())
        }.asFlow().onEach { channel: Channel ->
            AtworkToast.showToast(ChannelUtil.getChannelStr(getString(R.string.channel_create_success)))

            // finish() from the base class runs before the session entry and the chat screen are
            // started.
            finish()

            // Registers entry into the new channel's session by its id and name, then opens
            // ChatDetailActivity for it.
            ChatSessionDataWrap.getInstance().entrySession(
                EntrySessionRequest.newChannelChatRequest(
                    SessionType.Channel,
                    channel.channelId.id,
                    channel.name
                )
            )

            val intent = ChatDetailActivity.getIntent(context, channel)
            startActivity(intent)
        }.onCompletion {
            binding.pbLoading.visibility = View.GONE
        }.catch {
            // failures are told through ErrorHandleUtil; the loading view is hidden in onCompletion
            ErrorHandleUtil.handleError(it)
        }.launchIn(lifecycleScope)
    }

    /**
     * Without the needed permission, the tap only shows a toast and changes nothing. Otherwise the
     * selection is cleared even when the same option is tapped again, and the member count is
     * reset to "0".
     */
    private fun updateOpennessStatusUI(openness: Boolean) {
        if (openness && !ChannelManager.hasNewPublicChannelPermission()) {
            AtworkToast.showToast(ChannelUtil.getChannelStr(getString(R.string.channel_no_create_public)))

            return
        }
        if (!openness && !ChannelManager.hasNewPrivateChannelPermission()) {
            AtworkToast.showToast(ChannelUtil.getChannelStr(getString(R.string.channel_no_create_private)))
            return
        }

        clearData()

        this.mOpenness = openness


        binding.tvMembers.text = "0"

        // The radio icons and the two grids are switched together, so only one grid is ever left
        // visible by this method.
        if (openness) {
            binding.ivPublicSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)
            binding.ivPrivateSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)

            binding.gridMembers.visibility = View.VISIBLE
            binding.gridPrivateMembers.visibility = View.GONE
        } else {
            binding.ivPublicSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_unselect)
            binding.ivPrivateSelect.setImageResource(R.mipmap.icon_sync_msgs_setting_select)

            binding.gridMembers.visibility = View.GONE
            binding.gridPrivateMembers.visibility = View.VISIBLE
        }
    }

    /**
     * The span covers the first occurrence of specificText. Example: text "x Public y" and
     * specificText "Public" give start 2 and end 8. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
     * at either edge uncoloured.
     */
    private fun highLightText(textView: TextView, text: String, specificText: String) {
        val spannableString: SpannableString = SpannableString(text)
        val startIndex = text.indexOf(specificText)
        val endIndex = startIndex + specificText.length


        //设置特定文本的颜色
        spannableString.setSpan(ForegroundColorSpan(resources.getColor(color.skin_primary_text)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.text = spannableString
    }

    /**
     * Reacts only to this fragment's request code while attached. The selection is read from
     * SelectedContactList, not from the Intent. A cancelled result leaves the current selection
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (SELECT_CONTACT_REQUEST_CODE == requestCode && activity != null) {
            if (Activity.RESULT_OK == resultCode) {
                // Both lists are replaced rather than merged, because the selector was given the
                // current selection as preselected.
                mContactSelectedList.clear()
                mScopeDataList.clear()

                val contactList = SelectedContactList.getContactList()
                val scopeList = SelectedContactList.getScopeList()

                mContactSelectedList.addAll(contactList)
                mScopeDataList.addAll(scopeList)

                // The grid gets only non-organization items, while updateMemberCount still counts
                // the organizations.
                mChannelUserListBaseAdapter.setUserContactItemList(CanOperationType.CanAddAndRemove, ArrayList(mContactSelectedList.filter {
                    it !is OrganizationResult
                }))

                mCanOperationType = CanOperationType.CanAddAndRemove

                updateMemberCount()
            }
        }
    }

    /**
     * Uses isEmpty, so a name of only spaces still enables the create button.
     */
    private fun updateCreateChannelUI() {
        if (binding.etChannelName.text.isEmpty()) {
            binding.tvNewChannel.alpha = 0.5f
            binding.tvNewChannel.isEnabled = false
            return
        }

        binding.tvNewChannel.alpha = 1f
        binding.tvNewChannel.isEnabled = true
    }

    /**
     * People count as one each; an OrganizationResult adds its allEmployeeCount. Example: two
     * people and one organization of 40 give 42.
     */
    private fun updateMemberCount() {
        var allCount = 0
        mContactSelectedList.forEach {
            if (it is OrganizationResult) {
                allCount += it.allEmployeeCount
            } else {
                allCount++
            }
        }
        binding.tvMembers.text = "$allCount"
    }

    /**
     * Name and description are sent exactly as typed, without trimming. ownerId comes from
     * AtworkConfig.DOMAIN_ID.
     */
    private fun buildCreateChannelRequest(): CreateChannelRequest {
        val createChannelRequest = CreateChannelRequest()
        createChannelRequest.ownerId = AtworkConfig.DOMAIN_ID
        createChannelRequest.name = binding.etChannelName.text.toString()
        createChannelRequest.intro = ChannelIntro().apply {
            this.intro = binding.etChannelDesc.text.toString()
        }
        createChannelRequest.openness = mOpenness
        // The switch chooses between the constant 9999999999999 and -1L.
        createChannelRequest.muteUntil = if (binding.ivSwitchBan.isChecked) 9999999999999 else -1L

        // Each person becomes a member with role "member", carrying id, localized title and
        // avatar.
        mContactSelectedList.filter {
            it !is OrganizationResult
        }.forEach {
            createChannelRequest.members.add(ChannelRequestMember(it.getId(), "member", it.getTitleI18n(context), it.avatar))

        }

        // Organization entries are only turned into scopes and nodes when scopes are enabled;
        // otherwise they are left out of the request.
        if (ChannelManager.hasNewChannelScopes()) {
            // Groups organizations by orgCode. The map finds an existing group, and the list keeps
            // first-seen order. Example: A/p1, A/p2, B/p3 give [A:[p1,p2], B:[p3]].
            val hash = hashMapOf<String, ChannelRequestScopes>()
            val arrayList = arrayListOf<ChannelRequestScopes>()
            mContactSelectedList.filter {
                it is OrganizationResult
            }.forEach {
                (it as OrganizationResult).also {
                    var channelRequestScope = hash[it.orgCode]
                    if (channelRequestScope == null) {
                        channelRequestScope = ChannelRequestScopes()

                        hash[it.orgCode] = channelRequestScope
                        arrayList.add(channelRequestScope)
                    }

                    channelRequestScope.code = it.orgCode
                    channelRequestScope.paths.add(it.path)
                }
            }
            createChannelRequest.scopes = arrayList

            // Same grouping as the scopes above. Each organization adds a ScopeNode of id, name
            // and path, and ownerName comes from orgCodeNameHashMap.
            val hashChannelNode = hashMapOf<String, ChannelNodes>()
            val arrayListChannelNode = arrayListOf<ChannelNodes>()
            mContactSelectedList.filter {
                it is OrganizationResult
            }.forEach {
                (it as OrganizationResult).also {
                    var channelRequestScopeNode = hashChannelNode[it.orgCode]
                    if (channelRequestScopeNode == null) {
                        channelRequestScopeNode = ChannelNodes()

                        hashChannelNode[it.orgCode] = channelRequestScopeNode
                        arrayListChannelNode.add(channelRequestScopeNode)
                    }

                    val scopeNode = ScopeNode(it.id, it.name, it.path)

                    channelRequestScopeNode.ownerCode = it.orgCode
                    channelRequestScopeNode.ownerName = orgCodeNameHashMap[it.orgCode]

                    channelRequestScopeNode.scopeNodes.add(scopeNode)
                }
            }

            createChannelRequest.nodes = arrayListChannelNode
        }


        return createChannelRequest
    }

    /**
     * The property is private, so its type stays the anonymous object and the extra add and remove
     * members can be called from the grid handlers.
     */
    private val mAddOrRemoveListener = object : AddOrRemoveListener {

        /**
         * 添加群组成员
         */
        fun add() {
            // The static selection is reset before the selector opens; onActivityResult later
            // reads its contact and scope lists.
            SelectedContactList.clear()

            // The current contacts are preselected, with an upper limit of 999. With scopes
            // enabled, the selector runs in SCOPE mode with the current scopes. Otherwise
            // organization nodes are hidden.
            val controlAction = UserSelectControlAction().apply {
                this.selectMode = UserSelectActivity.SelectMode.SELECT
                this.selectedContacts = mContactSelectedList

                if (ChannelManager.hasNewChannelScopes()) {
                    this.selectAction = UserSelectActivity.SelectAction.SCOPE
                    this.selectScopeSet = mScopeDataList.toSet()
                    this.setNeedSetNotAllowList(false)
                } else {
                    hideOrganizationNodeSelect = true
                }

                this.max = 999
            }

            val intent = UserSelectActivity.getIntent(activity, controlAction)
            startActivityForResult(intent, SELECT_CONTACT_REQUEST_CODE)
        }

        // Hands the remove tap to the adapter; an actual removal comes back through removeUser.
        fun remove() {
            mChannelUserListBaseAdapter.removeClick()
        }

        // After removal the count and grid are rebuilt. An empty selection returns the grid to
        // add-only, and organizations are again filtered from the grid.
        override fun removeUser(contact: ShowListItem) {
            mContactSelectedList.remove(contact)
            updateMemberCount()

            val canOperationType = if (mContactSelectedList.size == 0) CanOperationType.OnlyCanAdd else CanOperationType.CanAddAndRemove
            mChannelUserListBaseAdapter.setUserContactItemList(canOperationType, ArrayList<ShowListItem>(mContactSelectedList.filter {
                it !is OrganizationResult
            }))
        }
    }

    /**
     * Used when openness changes, so members picked for one openness never carry over to the
     * other.
     */
    private fun clearData() {
        mContactSelectedList.clear()
        mScopeDataList.clear()
        mChannelUserListBaseAdapter.setUserContactItemList(CanOperationType.OnlyCanAdd, arrayListOf())
    }

    /**
     * Callback the adapter uses to report that a contact was removed from the grid.
     */
    interface AddOrRemoveListener {
        fun removeUser(contact: ShowListItem)
    }

    companion object {
        /**
         * Matched in onActivityResult to recognise the selector's result.
         */
        private const val SELECT_CONTACT_REQUEST_CODE = 1
    }
}
