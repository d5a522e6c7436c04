/*
 * Shows an organisation's tree of departments and employees one node at a time, with a breadcrumb
 * path, paged loading and search, and in select mode lets a host picker pick employees, nodes or
 * scopes. Loading, selection and search state live in EmployeeTreeVM. That model is shared through
 * a VMStore kept under a fixed key, so other tree screens using the key see the same model. The
 * fragment sends requests built from its current node, level and OrganizationViewRangeAction, and
 * renders what the model's LiveData posts back. Each change of node calls beginTreeGeneration, and
 * page results and load states are drawn only when their node id matches currentNodeId and
 * EmployeeTreeRequestPolicy accepts their generation. Setup runs in onViewCreated in a fixed
 * order, and onDestroyView takes down the receiver, the coordinator and the binding.
 */
package com.velbevan.workplus.module.contact.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.velbevan.workplus.module.contact.adapter.ContactSearchResultAdapter
import com.velbevan.workplus.module.contact.adapter.EmployeeTreeAdapter
import com.velbevan.workplus.module.contact.component.NodePathAdapter
import com.velbevan.workplus.module.contact.component.SelectedContactAdapter
import com.velbevan.workplus.module.contact.inter.OnOrgNodeExpandListener
import com.velbevan.workplus.module.contact.utlis.parseSubResult
import com.velbevan.workplus.module.contact.utlis.setLeftDrawableStatus
import com.velbevan.workplus.module.contact.vm.EmployeeTreeLoadState
import com.velbevan.workplus.module.contact.vm.EmployeeTreeRequestPolicy
import com.velbevan.workplus.module.contact.vm.EmployeeTreeVM
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.FragmentEmployeeTreeBinding
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.orgization.NodePath
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.modules.contact.service.UserManager
import com.selnotro.atwork.modules.contact.activity.CheckSelectedContactsActivity
import com.selnotro.atwork.modules.contact.activity.EmployeeTreeActivity
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil
import com.selnotro.atwork.modules.filePermission.manager.FilePermissionManager
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.group.listener.SelectedChangedListener
import com.selnotro.atwork.modules.group.module.UserSelectControlAction
import com.selnotro.atwork.modules.organization.invite.controller.OrganizationInviteTreeCoordinator
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.w6s.ctxApp

/**
 * Also acts as the tree adapter's load-more and expand listener and as a selection-change
 * listener, so taps, paging and outside unselects all come back into this fragment.
 */
class EmployeeTreeFragmentV2 : BackHandledFragment(), BaseQuickAdapter.RequestLoadMoreListener, OnOrgNodeExpandListener,
    SelectedChangedListener {

    // ================================================
    // ======================== 组织相关参数 =======================
    // ================================================

    private lateinit var organization: Organization

    /**
     * Picker options read from the arguments, or defaults when none are given. They hold the
     * select mode, max and maxTip (a max of -1 means no limit), single or scope select, and what
     * to hide.
     */
    private lateinit var userSelectControlAction: UserSelectControlAction

    /**
     * Backed directly by currentEmployeeNodes, so code changes that list in place and then calls
     * setNewData to redraw.
     */
    private lateinit var employeeTreeAdapter: EmployeeTreeAdapter

    private lateinit var selectedContactAdapter: SelectedContactAdapter

    /**
     * Draws nodePathsList as the breadcrumb. Index 0 is always the root entry added in
     * initAdapter.
     */
    private lateinit var nodePathAdapter: NodePathAdapter

    private lateinit var searchResultAdapter: ContactSearchResultAdapter

    private lateinit var loadingProgress: ProgressDialogHelper

    /**
     * Paging and filter state for the node being shown: employeeSkip, orgSkip, and the
     * remote-fetch and load-complete flags. It is replaced by initRange or by a range the view
     * model kept for a node.
     */
    private lateinit var range: OrganizationViewRangeAction

    /**
     * Id of the node whose children are shown. Every page result and load state is checked against
     * it before use.
     */
    private var currentNodeId: String = ""

    /**
     * Level of the current node, passed with every tree query. It is reset to 0 at the root.
     */
    private var currentLevel = 0

    /**
     * 选择列表
     */
    private val selectedEmployeeList = arrayListOf<ShowListItem>()

    // ================================================

    private val nodePathsList = arrayListOf<NodePath>()

    /**
     * The rows shown for the current node, organisations and employees mixed. It is cleared on
     * every node change and rebuilt page by page in renderContactTreePage.
     */
    private val currentEmployeeNodes = arrayListOf<ContactModel>()

    /**
     * Current search hits. Only the search observer fills it, and the clear button empties it.
     */
    private val searchEmployeeResultList = arrayListOf<ContactModel>()

    /**
     * Ids the host UserSelectActivity forbids selecting. onItemClick ignores taps on these rows.
     */
    private val notAllowSelectList = arrayListOf<String>()

    // ================================================
    // ======================== Binding =======================
    // ================================================

    private var _binding: FragmentEmployeeTreeBinding? = null

    /**
     * Only valid between onCreateView and onDestroyView. Reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding: FragmentEmployeeTreeBinding
        get() = _binding!!

    // ================================================
    // ======================== ViewModel =======================
    // ================================================

    /**
     * 按作用域名共享 VMStore, 同一作用域内的页面共用同一个 ViewModel
     */
    private val treeVM: EmployeeTreeVM by run {
        // The run block runs when the fragment is constructed, so the store is looked up or
        // created and this fragment registered right away. Only the EmployeeTreeVM itself is
        // created lazily, on first access.
        val store = if (VMStores.keys.contains(VM_STORE_KEY)) {
            VMStores[VM_STORE_KEY]!!
        } else {
            VMStore().also { VMStores[VM_STORE_KEY] = it }
        }
        store.register(this)
        // NewInstanceFactory creates EmployeeTreeVM with its no-argument constructor, in the
        // shared store's ViewModelStore.
        ViewModelLazy(EmployeeTreeVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
    }

    /**
     * Select-all state of the current node as last posted by the view model. It is passed to
     * parseSubResult so newly loaded rows can take it on.
     */
    private var currentSelectAll = false

    /**
     * Token from beginTreeGeneration for the current navigation. Results carrying another
     * generation are judged by EmployeeTreeRequestPolicy.shouldConsume before they are drawn.
     */
    private var currentTreeGeneration = 0L
    /**
     * Request id returned by the root reload's loadTreeData. It lets the load-state observer tell
     * when that exact request has ended.
     */
    private var rootReloadRequestId: Long? = null
    /**
     * Guard that stops reloadOrganizationTreeFromFirstPage from starting again while a root reload
     * is still running.
     */
    private var isReloadingOrganizationRoot = false

    private var organizationInviteTreeCoordinator: OrganizationInviteTreeCoordinator? = null
    /**
     * Tracks registration so onDestroyView unregisters unselectReceiver at most once, and only
     * after it was registered.
     */
    private var unselectReceiverRegistered = false

    // ================================================
    // ======================== function list =======================
    // ================================================

    private fun registerListener() {
        // Back in the title bar goes through the fragment's own onBackPressed.
        binding.titleBarEmployeeTree.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        binding.ivSelectAll.setOnClickListener {
            // May be null when the current node has no entry in the view model. In that case both
            // guards below are skipped and select-all goes straight to the view model.
            val vm = treeVM.getNodeById(currentNodeId)

            // In send-image mode, when receive rules are set, hasSetSendImageReceiveRules is given
            // a message and returning true ends the tap. The rule check only runs when a node
            // entry exists.
            if (UserSelectActivity.fromSendImage && vm != null && FilePermissionManager.hasSetSendImageReceiveRules(true, ctxApp.getString(R.string.no_permission_select_employee_tree))) {
                return@setOnClickListener
            }

            // The max check only applies when selecting, not when clearing an already selected
            // node.
            if (vm != null && !vm.selected && isToThresholdInSelectMode(vm)) {
                toast(userSelectControlAction.maxTip)
            } else {
                treeVM.onSelectAll(requireActivity(), organization.mOrgCode, currentEmployeeNodes, currentNodeId, employeeTreeAdapter, userSelectControlAction.max, userSelectControlAction.maxTip)

            }
        }

        // Tapping a breadcrumb entry moves the tree up to that node.
        nodePathAdapter.setOnItemClickListener { _, _, position ->
            val nodePath = nodePathsList[position]

            // The root entry does not load a node. Instead the picker backs out, the main tab
            // reloads the organisation's top level, and any other host closes.
            if (position == 0) {
                if (activity is UserSelectActivity) {
                    (activity as UserSelectActivity).onBackPressed()
                } else if (activity is MainActivity) {
                    // the main screen's Contacts tab is not left: the root entry shows the organisation's top
                    reloadOrganizationTreeFromFirstPage()
                } else {
                    finish()
                }
                return@setOnItemClickListener
            }

            /*
             * 如果当前的节点是点中的这个节点，就不做请求
             */
            if (nodePath.mNodePathId == currentNodeId) {
                return@setOnItemClickListener
            }
            // Drops every entry after the tapped one. For example, with path [root, A, B, C],
            // tapping A (position 1) leaves [root, A].
            nodePathsList.removeAll(nodePathsList.subList(position + 1, nodePathsList.size))
            nodePathAdapter.setNewData(nodePathsList)
            currentNodeId = nodePath.mNodePathId
            // A new generation is started before the list is cleared, so answers still arriving
            // for the deeper node are not merged into this one.
            currentTreeGeneration = treeVM.beginTreeGeneration(currentNodeId)
            currentEmployeeNodes.clear()

            // When the view model returns a kept range for the node, it is used with this screen's
            // select mode applied. When it returns null, range stays as it was.
            treeVM.onPathNodeChange(nodePath.mNodePathId)?.let { range = inThisMode(it) }
        }

        // Row taps on the tree list go through onItemClick after the checks below.
        employeeTreeAdapter.setOnItemClickListener { _, _, position ->
            if (currentEmployeeNodes.isEmpty()) {
                return@setOnItemClickListener
            }

            // Rows are read from currentEmployeeNodes by adapter position, which relies on the
            // adapter showing that same list in the same order.
            val vm = currentEmployeeNodes[position]

            // Organisation rows are blocked in send-image mode while receive rules are set.
            // Employee rows still go through.
            if (vm is OrganizationResult && UserSelectActivity.fromSendImage && FilePermissionManager.hasSetSendImageReceiveRules(true, ctxApp.getString(R.string.no_permission_select_employee_tree))) {
                return@setOnItemClickListener
            }

            onItemClick(this.currentEmployeeNodes[position])
        }

        // A search hit toggles its selection in select mode; otherwise tapping an employee opens
        // their profile.
        searchResultAdapter.setOnItemClickListener { _, _, position ->
            val employeeResult = searchEmployeeResultList[position]

            /**
             * selectMode
             */
            if (range.isSelectMode) {
                /**
                 * 若已选择, 则取消
                 * 若为选择, 则添加
                 */
                if (employeeResult.selected) {
                    employeeResult.selected = false
                    // The view model is told of every toggle, so the selection it keeps matches
                    // the flag just set on the row.
                    treeVM.removeSelectedContact(currentNodeId, employeeResult)
                } else {
                    employeeResult.selected = true
                    treeVM.addToSelectedContact(currentEmployeeNodes, currentNodeId, employeeResult)
                }
                searchResultAdapter.setNewData(searchEmployeeResultList)
                // Re-derives every row's flag from the shared selected list, so the tree rows
                // match the change made from search.
                recheckStatus()
            } else if (employeeResult is EmployeeResult) {
                toContactInfo(employeeResult)
            }


        }


        binding.etSearchEmployee.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Each edit cancels the running search. Results for older text are then ignored by
                // the search observer's generation check.
                treeVM.cancelSearch()

                if (TextUtils.isEmpty(editable)) {
                    binding.ivClear.visibility = View.GONE
                    binding.rvSearchResult.visibility = View.GONE
                    // The invite coordinator is told on every edit, because isNormalBrowsingMode
                    // depends on the search text and result visibility.
                    organizationInviteTreeCoordinator?.onBrowsingModeChanged()
                } else {
                    binding.ivClear.visibility = View.VISIBLE
                    organizationInviteTreeCoordinator?.onBrowsingModeChanged()
                }
            }
        })

        binding.etSearchEmployee.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                /**
                 * 1, 收起键盘
                 * 2, 请求搜索接口
                 */
                AtworkUtil.hideInput(activity, binding.etSearchEmployee)
                // Searches the whole organisation by its code with the current range, whatever
                // node is open.
                treeVM.startSearchEmployee(organization.mOrgCode, binding.etSearchEmployee.text.toString(), range)
            }

            // Returning false leaves the IME action unconsumed.
            return@setOnEditorActionListener false
        }

        binding.ivClear.setOnClickListener {
            searchEmployeeResultList.clear()
            searchResultAdapter.setNewData(searchEmployeeResultList)
            binding.ivClear.visibility = View.GONE
            // Setting empty text fires afterTextChanged, which cancels the search and hides the
            // result list.
            binding.etSearchEmployee.setText("")
        }

        // Detects taps on the selected-contacts strip.
        val gesture = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            override fun onDown(event: MotionEvent): Boolean {
                /**
                 * 必须返回true才能识别手势操作
                 */
                return true
            }

            // Fling and scroll return true, so the detector reports them as handled.
            override fun onFling(p0: MotionEvent?, p1: MotionEvent,
                                 p2: Float, p3: Float): Boolean {
                return true
            }

            override fun onLongPress(p0: MotionEvent) {


            }

            override fun onScroll(p0: MotionEvent?, p1: MotionEvent,
                                  p2: Float, p3: Float): Boolean {
                return true
            }

            override fun onShowPress(p0: MotionEvent) {


            }

            /**
             * 轻击一下屏幕的时候执行的方法
             */
            override fun onSingleTapUp(event: MotionEvent): Boolean {
                /**
                 * 跳转到已选联系人界面
                 */
                CheckSelectedContactsActivity.startActivity(requireActivity(), currentNodeId)
                // Returning true reports the tap as handled.
                return true
            }
        })
        // The detector's result becomes the touch listener's result for every event on the strip.
        binding.rvSelectContacts.setOnTouchListener { _, event -> gesture.onTouchEvent(event) }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is created here and released in onDestroyView.
        _binding = FragmentEmployeeTreeBinding.inflate(inflater, container, false)
        return  binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must come first: it sets up the range and adapters that initView attaches and
        // that registerListener uses.
        initData()
        initView()

        // The first query for the root node, tagged as a first load.
        loadTreeData(true)
        registerListener()
        registerUnselectReceiver()
        // Started last because it reads the binding, the organisation and the range through the
        // callbacks it is given.
        startOrganizationInviteCoordinator()
    }

    private fun initView() {
        // The title bar is hidden in select mode and on the main screen's tab. The search bar is
        // hidden in select mode.
        binding.titleBarEmployeeTree.root.visibility = if (range.isSelectMode || activity is MainActivity) View.GONE else View.VISIBLE
        binding.rlSearchView.visibility = if (range.isSelectMode) View.GONE else View.VISIBLE
        binding.titleBarEmployeeTree.titleBarCommonTitle.text = getString(R.string.contact_title)
        binding.ivSelectAll.setLeftDrawableStatus(false)

        binding.rvEmployeeNodeInfo.adapter = nodePathAdapter
        binding.rvEmployeeTree.adapter = employeeTreeAdapter
        // Select-all appears only in multi-select mode and when organisation nodes may be picked.
        binding.ivSelectAll.visibility = if (range.isSelectMode && !userSelectControlAction.isSingleSelectMode && !userSelectControlAction.hideOrganizationNodeSelect) View.VISIBLE else View.GONE
        binding.rlSelectedContact.visibility = View.GONE
        binding.rvSelectContacts.adapter = selectedContactAdapter
        binding.rvSearchResult.adapter = searchResultAdapter
    }


    override fun onResume() {
        super.onResume()

        // The selection may have changed while this screen was paused, so row flags are re-derived
        // from the selected list.
        recheckStatus()
        organizationInviteTreeCoordinator?.render()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            recheckStatus()
            organizationInviteTreeCoordinator?.render()
        }
    }

    override fun onDestroyView() {
        // loadingProgress is only set in initData, so it may not exist if the view is torn down
        // early.
        if (::loadingProgress.isInitialized) {
            loadingProgress.dismiss()
        }
        organizationInviteTreeCoordinator?.dispose()
        organizationInviteTreeCoordinator = null
        if (unselectReceiverRegistered) {
            LocalBroadcastManager.getInstance(requireContext())
                .unregisterReceiver(unselectReceiver)
            unselectReceiverRegistered = false
        }
        // The binding is released before super, so later reads of binding throw instead of
        // touching a dead view.
        _binding = null
        super.onDestroyView()
    }

    private fun initData() {
        loadingProgress = ProgressDialogHelper(requireContext())

        // Missing or wrongly typed arguments fall back to a default UserSelectControlAction and
        // the current organisation.
        userSelectControlAction = arguments?.getSerializable(DATA_USER_SELECT_PARAMS) as? UserSelectControlAction ?: UserSelectControlAction()
        organization = arguments?.getSerializable(EmployeeTreeActivity.DATA_ORG) as? Organization ?: Organization.current(requireContext())
        // The tree starts at the organisation's own node, level 0, with a fresh generation.
        currentNodeId = organization.mId
        currentLevel = 0
        currentTreeGeneration = treeVM.beginTreeGeneration(currentNodeId)

        // initRange needs loadingProgress and userSelectControlAction. initAdapter needs range,
        // and observeData needs the adapters, hence this order.
        initRange()

        initAdapter()

        observeData()
    }


    private fun initAdapter() {
        // Seeds the breadcrumb with its root entry. The node-path click handler treats position 0
        // as this entry.
        nodePathAdapter = NodePathAdapter(requireActivity(), nodePathsList.apply {
            add(NodePath().apply {
                mNodePathName = getString(R.string.contact_title)
                mNodePathId = ROOT_NODE_PATH_ID
            })
        })

        if (requireActivity() is UserSelectActivity) {
            // Ids the host picker does not allow selecting are copied once, when adapters are
            // built.
            notAllowSelectList.addAll((requireActivity() as UserSelectActivity).notAllowedSelectedStringList)
        }

        // The adapter reports load-more and expand events back to this fragment.
        employeeTreeAdapter = EmployeeTreeAdapter(requireActivity(), currentEmployeeNodes, userSelectControlAction, range, notAllowSelectList).apply {
            setOnLoadMoreListener(this@EmployeeTreeFragmentV2, binding.rvEmployeeTree)
            setOnExpandOrgListener(this@EmployeeTreeFragmentV2)
        }

        // Starts from whichever selected list getSelectedContact returns: the host's list or the
        // local one.
        selectedContactAdapter = SelectedContactAdapter(requireActivity(), getSelectedContact())

        searchResultAdapter = ContactSearchResultAdapter(requireActivity(), searchEmployeeResultList, userSelectControlAction, range, notAllowSelectList)
    }


    private fun observeData() {
        // These models are drawn as an appended page. Unlike the next observer, no node or
        // generation check is done here.
        treeVM.currentContactModels.observe(viewLifecycleOwner) {
            renderContactTreePage(it!!, false)
        }

        treeVM.contactTreePageResult.observe(viewLifecycleOwner) { result ->
            if (result.nodeId == currentNodeId &&
                EmployeeTreeRequestPolicy.shouldConsume(result.generation, currentTreeGeneration)
            ) {
                // Pages for another node, or from a generation the policy rejects, are ignored.
                renderContactTreePage(result.models, result.replace)
            }
        }

        treeVM.contactTreeLoadState.observe(viewLifecycleOwner) { state ->
            if (state.nodeId != currentNodeId ||
                !EmployeeTreeRequestPolicy.shouldConsume(state.generation, currentTreeGeneration)
            ) {
                return@observe
            }

            // Any accepted load state ends the progress dialog.
            loadingProgress.dismiss()
            // The root-reload guard is lifted only when the policy matches this state to the
            // request stored in rootReloadRequestId.
            if (EmployeeTreeRequestPolicy.shouldFinishRootReload(
                    isReloadingOrganizationRoot,
                    state.generation,
                    currentTreeGeneration,
                    state.requestId,
                    rootReloadRequestId
                )
            ) {
                isReloadingOrganizationRoot = false
                rootReloadRequestId = null
            }

            if (state is EmployeeTreeLoadState.Failure) {
                // A failed load shows the adapter's load-more failure state.
                employeeTreeAdapter.loadMoreFail()
            }
        }

        treeVM.selectAllObserve.observe(viewLifecycleOwner) {
            // The map holds select-all state per node id. A node with no entry counts as not
            // selected.
            currentSelectAll = it[currentNodeId] ?: false
            binding.ivSelectAll.setLeftDrawableStatus(currentSelectAll)
        }

        treeVM.selectedContacts.observe(viewLifecycleOwner) {
            selectedEmployeeList.apply {
                clear()
                // Only EmployeeResult values are kept in the local list; organisation entries in
                // the map are left out.
                addAll(it.values.filterIsInstance<EmployeeResult>())
            }
            selectedContactAdapter.setNewData(getSelectedContact())
        }

        treeVM.searchEmployeeResult.observe(viewLifecycleOwner) {
            // Results are dropped when the box was cleared, or when the view model no longer
            // treats their search generation as active.
            if (binding.etSearchEmployee.text.isNullOrBlank() ||
                !treeVM.isSearchGenerationActive(it.generation)
            ) {
                return@observe
            }
            binding.rvSearchResult.visibility = View.VISIBLE
            searchEmployeeResultList.clear()
            searchEmployeeResultList.addAll(it.employees)
            searchResultAdapter.setNewData(searchEmployeeResultList)
            organizationInviteTreeCoordinator?.onBrowsingModeChanged()
        }
    }

    /**
     * True only when not in select mode, the search box is blank and no search results are shown.
     * Root reloads and the invite coordinator depend on this.
     */
    private fun isNormalBrowsingMode(): Boolean {
        return !range.isSelectMode &&
            binding.etSearchEmployee.text.isNullOrBlank() &&
            binding.rvSearchResult.visibility != View.VISIBLE
    }

    /**
     * Turns one loaded page into rows and decides how paging continues. models[0] is the node
     * being shown, with its employees in employeeResults.
     */
    private fun renderContactTreePage(models: ArrayList<OrganizationResult>, replace: Boolean) {
        loadingProgress.dismiss()

        if (models.isEmpty()) {
            if (replace) {
                // An empty result only clears the list when the page was meant to replace it.
                // Either way, paging stops.
                currentEmployeeNodes.clear()
                employeeTreeAdapter.setNewData(currentEmployeeNodes)
            }
            employeeTreeAdapter.setEnableLoadMore(false)
            employeeTreeAdapter.loadMoreEnd()
            return
        }

        // A page for another node (for example the one just left) is dropped.
        if (models[0].id != currentNodeId) {
            return
        }

        // parseSubResult is given nodePathsList, and the breadcrumb adapter is refreshed right
        // after.
        val samePageList = parseSubResult(
            requireActivity(),
            models,
            nodePathsList,
            currentSelectAll,
            userSelectControlAction.isScopeSelectMode,
            userSelectControlAction.isSuggestiveHideMe
        )
        // With replace the page takes the place of the current rows; otherwise
        // EmployeeTreeRequestPolicy merges it into them.
        val resultList = EmployeeTreeRequestPolicy.mergePage(currentEmployeeNodes, samePageList, replace)

        currentEmployeeNodes.apply {
            clear()
            addAll(resultList)
        }
        nodePathAdapter.setNewData(nodePathsList)
        employeeTreeAdapter.setNewData(currentEmployeeNodes)

        // A full page of PAGE_SIZE employees means more may follow, so load-more stays on. For
        // example, 100 employees enables it, and 99 does not.
        if (models[0].employeeResults.size >= PAGE_SIZE) {
            employeeTreeAdapter.setEnableLoadMore(true)
            return
        } else {
            // A short page triggers one more fetch when the remote organisation fetch is not
            // finished. That fetch has the flag set, employees from skip 0, and orgSkip at
            // Int.MAX_VALUE. Its own short page then reaches the code below.
            if (!range.isOrgRemoteFetchFinish) {
                range.isOrgRemoteFetchFinish = true
                range.employeeSkip = 0
                range.orgSkip = Int.MAX_VALUE
                loadTreeData()
                employeeTreeAdapter.setEnableLoadMore(false)
                return
            }
        }

        // The node is marked fully loaded and its range is handed to the view model under the node
        // id.
        range.isLoadComplete = true
        treeVM.updateRange(currentNodeId, range)
        employeeTreeAdapter.setEnableLoadMore(false)
        employeeTreeAdapter.loadMoreComplete()
    }


    /**
     * Returns the request id from the view model; reloadOrganizationTreeFromFirstPage stores it to
     * match the ending load state.
     */
    private fun loadTreeData(firstLoad: Boolean = false): Long {
        return treeVM.queryUserOrgAndEmployeeCompat(
            organization.mOrgCode,
            currentNodeId,
            currentLevel,
            range,
            currentTreeGeneration,
            firstLoad
        )
    }

    private fun registerUnselectReceiver() {
        // Listens on the local broadcast manager for ACTION_UNSELECT_ORG_NODE; onDestroyView
        // removes it.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(unselectReceiver, IntentFilter(ACTION_UNSELECT_ORG_NODE))
        unselectReceiverRegistered = true
    }

    private fun startOrganizationInviteCoordinator() {
        // The coordinator gets live callbacks rather than values, so it always sees the current
        // mode and can ask for a root reload.
        organizationInviteTreeCoordinator = OrganizationInviteTreeCoordinator(
            requireActivity(),
            viewLifecycleOwner,
            binding,
            organization,
            { range.isSelectMode },
            ::isNormalBrowsingMode,
            ::reloadOrganizationTreeFromFirstPage
        ).also { it.start() }
    }

    private fun reloadOrganizationTreeFromFirstPage() {
        // Ignored while another root reload runs, or outside normal browsing, so a search or a
        // selection in progress is not disturbed.
        if (isReloadingOrganizationRoot || !isNormalBrowsingMode()) {
            return
        }

        isReloadingOrganizationRoot = true
        currentNodeId = organization.mId
        currentLevel = 0
        if (nodePathsList.size > 1) {
            // Keeps only the root breadcrumb entry.
            nodePathsList.subList(1, nodePathsList.size).clear()
            nodePathAdapter.setNewData(nodePathsList)
        }
        employeeTreeAdapter.setEnableLoadMore(false)
        employeeTreeAdapter.loadMoreComplete()
        // initRange shows the progress dialog and empties currentEmployeeNodes, so the next line
        // shows an empty list until the first page arrives.
        initRange()
        employeeTreeAdapter.setNewData(currentEmployeeNodes)
        currentTreeGeneration = treeVM.beginTreeGeneration(currentNodeId)
        // The new generation is started before the query is sent, and the returned id marks this
        // reload until its load state arrives.
        rootReloadRequestId = loadTreeData(firstLoad = true)
    }

    override fun onItemClick(contactModel: ContactModel) {
        // Forbidden rows do nothing in any mode.
        if (notAllowSelectList.contains(contactModel.id) || contactModel.notAllowSelect) {
            return
        }

        if (range.isSelectMode) {
            when {
                userSelectControlAction.isSingleSelectMode -> onSingleSelectCallback(contactModel)

                // In scope mode an organisation row toggles as a scope instead of expanding.
                userSelectControlAction.isScopeSelectMode && contactModel is OrganizationResult -> onScopeItemSelect(contactModel)

                else -> {
                    // An unselected organisation is refused when its whole headcount plus the
                    // current selection would reach max.
                    if (!contactModel.selected && contactModel is OrganizationResult && isToThresholdInSelectMode(contactModel)) {
                        toast(userSelectControlAction.maxTip)
                    }

                    else if (!contactModel.selected && -1 != userSelectControlAction.max && getSelectedContact().size >= userSelectControlAction.max) {
                        toast(userSelectControlAction.maxTip)
                    }

                    else {
                        contactModel.selected = !contactModel.selected
                        // The flag is flipped first; the view model then updates its selection for
                        // the node and the adapter.
                        treeVM.changeSelectStatus(requireActivity(), organization.mOrgCode, currentEmployeeNodes, currentNodeId, contactModel, employeeTreeAdapter, userSelectControlAction.max, userSelectControlAction.maxTip)
                    }
                }
            }
        } else {
            // In browse mode organisations open and employees show their profile.
            when(contactModel) {
                is OrganizationResult -> onOrgNodeExpand(contactModel)
                is EmployeeResult -> toContactInfo(contactModel)
            }
        }
    }


    /**
     * In single-select mode organisations still open as folders. Picking an employee hands it to a
     * UserSelectActivity host and confirms at once.
     */
    private fun onSingleSelectCallback(contactModel: ContactModel) {
        if (contactModel is OrganizationResult) {
            onOrgNodeExpand(contactModel)
            return
        }

        contactModel.selected = true

        activity.let {
            if (contactModel is EmployeeResult && it is UserSelectActivity) {
                it.action(contactModel.toEmployee())
                it.doClickOkAction()
            }
        }
    }

    private fun onScopeItemSelect(contact: ContactModel) {
        // ContactInfoViewUtil decides, from the current selection, whether this organisation may
        // be taken as a scope.
        if (contact is OrganizationResult && !ContactInfoViewUtil.canEmployeeTreeOrgSelect(contact, getSelectedContact())) {
            return
        }

        contact.selected = !contact.selected
        treeVM.changeSelectScopeStatus(requireActivity(), currentEmployeeNodes, employeeTreeAdapter, currentNodeId, contact)
    }

    /**
     * True when a max is set and max <= the organisation's allEmployeeCount plus the current
     * selection. For example, max 50, 30 employees and 20 selected gives 50 <= 50, so the pick is
     * refused.
     */
    private fun isToThresholdInSelectMode(organization: OrganizationResult): Boolean {
        if (-1 != userSelectControlAction.max) {
            if (userSelectControlAction.max <= organization.allEmployeeCount + getSelectedContact().size) {
                return true
            }
        }
        return false
    }


    /**
     * The picker host's selected list is the source when hosted by UserSelectActivity (and must
     * not be null there). Otherwise the list filled by the selectedContacts observer is used.
     */
    private fun getSelectedContact(): List<ShowListItem> {
        return mActivity.let {
            if (it is UserSelectActivity) {
                it.selectedList!!
            } else selectedEmployeeList
        }
    }


    /**
     * Shows the progress dialog, empties the rows, and builds a new range whose filters and select
     * mode come from userSelectControlAction. The paging counters start at the range's own
     * defaults.
     */
    private fun initRange() {
        loadingProgress.show()
        currentEmployeeNodes.clear()

        range = OrganizationViewRangeAction().apply {
            isMandatoryFilterSenior = userSelectControlAction.isMandatoryFilterSenior
            isFilterChatSenior = userSelectControlAction.filterChatSenior
            employeeViewType = userSelectControlAction.employeeViewType
            isSelectMode = userSelectControlAction.selectMode == UserSelectActivity.SelectMode.SELECT
            isSuggestiveHideMe = userSelectControlAction.isSuggestiveHideMe
        }
    }


    /**
     * Advances the skip of whichever row type ends the list, then loads the next page. For
     * example, if the last row is an employee, employeeSkip goes from 0 to 100.
     */
    override fun onLoadMoreRequested() {

        when(currentEmployeeNodes.lastOrNull()) {
            null -> {
                // With no rows there is nothing to page from, so load-more ends.
                employeeTreeAdapter.setEnableLoadMore(false)
                employeeTreeAdapter.loadMoreEnd()
                return
            }

            is EmployeeResult -> {
                range.employeeSkip += PAGE_SIZE
            }

            is OrganizationResult -> {
                range.orgSkip += PAGE_SIZE
            }
        }

        loadTreeData()
    }


    override fun onExpand(contactModel: OrganizationResult) {
        onOrgNodeExpand(contactModel)
    }

    /**
     * Opens an organisation as the current node with a new generation, so pages still arriving for
     * the previous node are not used.
     */
    private fun onOrgNodeExpand(contactModel: OrganizationResult) {
        currentNodeId = contactModel.identifier
        currentLevel = contactModel.level
        currentTreeGeneration = treeVM.beginTreeGeneration(currentNodeId)

        // A range the view model kept for this node means it was opened before. Then the rows are
        // cleared and the kept range is reused, with no query sent from here.
        val exitRange = treeVM.checkNodeExpandExist(contactModel)
        if (exitRange == null) {
            initRange()
            loadTreeData(true)
        } else {
            currentEmployeeNodes.clear()
            range = inThisMode(exitRange)
        }
    }

    /** A range the view model kept may come from another tree screen sharing it (the picker, the tab): this screen's mode goes on. */
    private fun inThisMode(kept: OrganizationViewRangeAction) = kept.apply {
        isSelectMode = userSelectControlAction.selectMode == UserSelectActivity.SelectMode.SELECT
    }


    /**
     * Sets each row's flag to whether its identifier appears among the selected items' ids, then
     * redraws both lists.
     */
    private fun recheckStatus() {
        val selectedContact = getSelectedContact()
        currentEmployeeNodes.forEach { ele ->
            if(selectedContact.isEmpty()) ele.selected = false
            ele.selected = selectedContact.find { it.id == ele.identifier } != null
        }

        searchEmployeeResultList.forEach { ele ->
            if (selectedContact.isEmpty()) ele.selected = false
            ele.selected = selectedContact.any { it.id == ele.identifier  }
        }

        employeeTreeAdapter.setNewData(currentEmployeeNodes)
        searchResultAdapter.setNewData(searchEmployeeResultList)
    }

    /**
     * Called when a contact is removed elsewhere. Only ContactModel items are handled; the row
     * with the same id is cleared and the view model is told.
     */
    override fun unSelectedContact(contact: ShowListItem?) {
        (contact as? ContactModel)?.also { contact ->
            val vm = currentEmployeeNodes.find { it.getId() == contact.getId() }
            vm?.selected = false
            treeVM.changeSelectStatus(requireActivity(), organization.mOrgCode, currentEmployeeNodes, currentNodeId, contact, employeeTreeAdapter, userSelectControlAction.max, userSelectControlAction.maxTip)
        }
    }

    override fun selectContact(contact: ShowListItem?) {

    }

    override fun selectContactList(contactList: MutableList<out ShowListItem>?) {

    }

    override fun unSelectedContactList(contactList: MutableList<out ShowListItem>?) {

    }

    /**
     * Clears the selection flag of the listed row whose id equals the broadcast's NODE_ID extra. A
     * missing extra or a row not on screen is ignored, and the view model is not told.
     */
    private val unselectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val nodeId = intent?.getStringExtra(NODE_ID) ?: return

            val contact = currentEmployeeNodes.find { it.id == nodeId } ?: return
            contact.selected = false
            employeeTreeAdapter.setNewData(currentEmployeeNodes)
        }
    }


    /**
     * Wraps the Employee as an EmployeeResult so it can be matched to a listed row by id. The view
     * model is told even when no row matches.
     */
    fun unSelectEmployee(employee: Employee) {
        val employeeResult = EmployeeResult.buildEmployee(employee)
        val contact = currentEmployeeNodes.find { it.getId() == employeeResult.getId() }
        contact?.selected = false

        treeVM.unSelectEmployeeStatus(requireActivity(), organization.mOrgCode, currentEmployeeNodes, currentNodeId, employeeResult, employeeTreeAdapter, userSelectControlAction.max, userSelectControlAction.maxTip)

    }



    /**
     * Looks the user up by userId and domainId before opening the profile.
     */
    private fun toContactInfo(employeeResultModel: EmployeeResult) {
        UserManager.getInstance().queryUserByUserId(requireActivity(), employeeResultModel.userId, employeeResultModel.domainId, object: UserAsyncNetService.OnQueryUserListener {
            override fun onSuccess(user: User) {
                // The profile opens only if the fragment is still attached when the answer
                // arrives.
                activity?.let {
                    startActivity(PersonalInfoActivity.getIntent(it, user))
                }
            }

            override fun networkFail(reason: NetWorkFailReason) {
                ErrorHandleUtil.handleError(reason)
            }

        })
    }

    /**
     * PAGE_SIZE is both the step added to a skip per page and the employee count that counts as a
     * full page.
     */
    private companion object {
        const val VM_STORE_KEY = "EmployeeTree"
        const val DATA_USER_SELECT_PARAMS = "DATA_USER_SELECT_PARAMS"
        const val ROOT_NODE_PATH_ID = "Contact"
        const val ACTION_UNSELECT_ORG_NODE = "ACTION_UNSELECT_ORG_NODE"
        const val NODE_ID = "NODE_ID"
        const val PAGE_SIZE = 100
    }

}
