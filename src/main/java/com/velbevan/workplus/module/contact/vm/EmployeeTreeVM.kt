/*
 * Drives a selectable organization and employee tree: it loads child nodes per node, runs a remote
 * employee search, and tracks which contacts are selected. Tree loads are tagged with a per-node
 * generation from beginTreeGeneration, and search results with a search generation, so late
 * replies from superseded requests are dropped. Loaded pages are cached in employeeCompatMap
 * together with their range, and recursive employee lists are cached in recursionMap. Selection
 * lives in _selectedContacts and is republished through selectedContacts, with per-node select-all
 * flags in _selectAllObserve. Callers pass in the adapter and activity so results can be pushed
 * straight back to the screen.
 */
package com.velbevan.workplus.module.contact.vm

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velbevan.workplus.module.contact.adapter.EmployeeTreeAdapter
import com.velbevan.workplus.module.contact.repository.EmployeeTreeRepository
import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.api.sdk.organization.requstModel.OrganizationViewRangeAction
import com.selnotro.atwork.infrastructure.model.ContactModel
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.model.orgization.data.EmployeeResult
import com.selnotro.atwork.infrastructure.model.orgization.data.OrganizationResult
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.extension.appContext
import com.selnotro.atwork.modules.group.activity.UserSelectActivity
import com.selnotro.atwork.modules.search.SearchResultProcessor
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.rule.SearchRule
import com.selnotro.atwork.modules.search.model.rule.SearchUserEmployeeRemarkRemoteRule
import com.selnotro.atwork.modules.search.model.rule.SearchUserEmployeeRemoteRule
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class EmployeeTreeVM : ViewModel() {

    private val TAG = EmployeeTreeVM::class.java.name

    private val repository = EmployeeTreeRepository()

    // 缓存初始化后的一些组织机构的集合
    private val employeeCompatMap: HashMap<String, ArrayList<OrganizationResult>> = hashMapOf()

    /**
     * Remembers the range last used for each node id, so that re-entering a node or selecting all
     * of it reuses the same filter.
     */
    private val rangeMap: HashMap<String, OrganizationViewRangeAction> = hashMapOf()

    // 当前页面的数据集合
    val currentContactModels = MutableLiveData<ArrayList<OrganizationResult>>()
    /**
     * Each value carries only the page just received, tagged with node, generation and request id,
     * so observers can ignore stale pages.
     */
    val contactTreePageResult = MutableLiveData<EmployeeTreePageResult>()
    /**
     * Success or Failure for a single tree request. A Failure is posted only while that request's
     * generation is still active.
     */
    val contactTreeLoadState = MutableLiveData<EmployeeTreeLoadState>()

    /**
     * Shared counter for every node, so each generation number is unique across all nodes.
     */
    private val generationSequence = AtomicLong()
    private val requestSequence = AtomicLong()
    /**
     * Latest generation per node id. A request only writes results when its generation still
     * equals this value.
     */
    private val activeGenerationByNode = HashMap<String, Long>()
    /**
     * Jobs launched for each node, kept so that beginTreeGeneration can cancel them.
     */
    private val requestJobsByNode = HashMap<String, MutableList<Job>>()

    // 已选中的列表
    private val _selectedContacts = hashMapOf<String, ContactModel>()
    /**
     * Always set to the same _selectedContacts instance; each set or post only tells observers
     * that the contents changed.
     */
    val selectedContacts = MutableLiveData<HashMap<String, ContactModel>>()

    // 组织机构的全选情况
    private val _selectAllObserve = MutableLiveData<HashMap<String, Boolean>>()
    /**
     * Maps a node id to whether everything under it counts as selected.
     */
    val selectAllObserve: LiveData<HashMap<String, Boolean>> = _selectAllObserve


    /**
     * Recursive employee list per node, cached after the first fetch so later select or deselect
     * operations skip the request.
     */
    private val recursionMap: HashMap<String, ArrayList<EmployeeResult>> = hashMapOf()

    /**
     * Each value is tagged with its search generation, so observers can check it with
     * isSearchGenerationActive.
     */
    val searchEmployeeResult = MutableLiveData<EmployeeSearchResult>()

    private val searchResultProcessor = SearchResultProcessor()
    /**
     * Guards activeSearchGeneration together with searchResultProcessor, so a result is never
     * added after a newer search or a cancel has cleared the processor.
     */
    private val searchResultLock = Any()
    private val searchGenerationSequence = AtomicLong()
    @Volatile
    private var activeSearchGeneration: Long = 0L

    /**
     * Must be called before queryUserOrgAndEmployeeCompat for the same node, and its return value
     * must be passed in. For example, if a node's active generation is 5 and this is called again,
     * it returns 6, so a late emission from a request tagged 5 is discarded.
     */
    fun beginTreeGeneration(nodeId: String): Long {
        // Cancels the node's in-flight jobs before the new generation becomes active; its job list
        // is removed here and rebuilt by later queries.
        requestJobsByNode.remove(nodeId)?.forEach(Job::cancel)
        return generationSequence.incrementAndGet().also { generation ->
            activeGenerationByNode[nodeId] = generation
        }
    }

    fun queryUserOrgAndEmployeeCompat(
        orgCode: String,
        nodeId: String,
        level: Int,
        range: OrganizationViewRangeAction,
        generation: Long,
        replace: Boolean
    ): Long {
        // The request id increases for every call, so observers can order pages within one
        // generation.
        val requestId = requestSequence.incrementAndGet()
        // flowOn(Dispatchers.IO) moves only the repository's upstream work off the main thread.
        // onEach and catch run in the collector on viewModelScope, which uses the main dispatcher.
        val job = repository.queryUserOrgAndEmployeeCompat(orgCode, nodeId, level, range)
            .flowOn(Dispatchers.IO)
            .onEach { (_, list) ->
                if (!isGenerationActive(nodeId, generation)) {
                    // A superseded generation leaves the cache, the range and the LiveData
                    // untouched.
                    return@onEach
                }
                // With replace, the cache starts over; otherwise the page is appended. For
                // example, a first page of 20 with replace and a second page of 20 without it
                // leave 40 cached, while each post carries only its own 20.
                val childNodes = if (replace) {
                    arrayListOf()
                } else {
                    employeeCompatMap[nodeId] ?: arrayListOf()
                }
                childNodes.addAll(list)
                this.employeeCompatMap[nodeId] = childNodes
                // The range is stored only once a page arrives, so a request that fails leaves the
                // previous range in place.
                this.rangeMap[nodeId] = range
                contactTreePageResult.postValue(
                    EmployeeTreePageResult(
                        nodeId = nodeId,
                        generation = generation,
                        requestId = requestId,
                        replace = replace,
                        models = list
                    )
                )
                contactTreeLoadState.postValue(
                    EmployeeTreeLoadState.Success(
                        nodeId = nodeId,
                        generation = generation,
                        requestId = requestId
                    )
                )
            }
            .catch { e ->
                Log.e(TAG, Log.getStackTraceString(e))
                // Errors from a superseded generation are logged but not posted.
                if (isGenerationActive(nodeId, generation)) {
                    contactTreeLoadState.postValue(
                        EmployeeTreeLoadState.Failure(
                            nodeId = nodeId,
                            generation = generation,
                            requestId = requestId,
                            throwable = e
                        )
                    )
                }
            }
            .launchIn(viewModelScope)
        // Registering the job after launchIn lets a later beginTreeGeneration on this node cancel
        // it.
        requestJobsByNode.getOrPut(nodeId) { arrayListOf() }.add(job)
        return requestId
    }

    private fun isGenerationActive(nodeId: String, generation: Long): Boolean {
        // Returns false when the node never began a generation, since a missing entry never equals
        // a number.
        return activeGenerationByNode[nodeId] == generation
    }

    fun startSearchEmployee(
        orgCode: String,
        key: String,
        range: OrganizationViewRangeAction
    ) {
        // Bumping the generation and clearing the processor under the lock means a receiveResult
        // already waiting on the lock will see the new generation and drop its stale list.
        val generation = synchronized(searchResultLock) {
            searchGenerationSequence.incrementAndGet().also {
                activeSearchGeneration = it
                searchResultProcessor.clear()
            }
        }
        // Both sources run at once with the same generation, and their results are merged by
        // searchResultProcessor in receiveResult.
        searchEmployeesRemote(orgCode, key, range, generation)
        searchEmployeesRemarkRemote(orgCode, key, generation)
    }

    fun cancelSearch() {
        synchronized(searchResultLock) {
            // Uses a fresh generation rather than zero, so replies from every search started
            // before this call are judged against a newer active value and are not consumed.
            activeSearchGeneration = searchGenerationSequence.incrementAndGet()
            searchResultProcessor.clear()
        }
    }

    fun isSearchGenerationActive(generation: Long): Boolean {
        // Reads the volatile field without the lock; this is meant for observers that check a
        // posted generation.
        return EmployeeTreeRequestPolicy.shouldConsume(generation, activeSearchGeneration)
    }

    private fun searchEmployeesRemote(
        searchOrgCode: String,
        searchKey: String,
        targetRange: OrganizationViewRangeAction,
        generation: Long
    ) {
        val rootOrgCodes = arrayListOf(searchOrgCode)
        repository.searchEmployeesRemote(
            context = appContext,
            rootOrgCodes = rootOrgCodes,
            key = searchKey,
            targetRange = targetRange
        ).flowOn(Dispatchers.IO).onEach {
            // Results are tagged with the remote rule so the processor can tell this source apart
            // from the remark source.
            receiveResult(SearchUserEmployeeRemoteRule, it, generation)
        }.catch(searchEmployeesRemoteError()).launchIn(viewModelScope)
    }

    private fun searchEmployeesRemarkRemote(searchOrgCode: String, searchKey: String, generation: Long) {
        searchEmployeesRemarkRemoteSource(searchKey, searchOrgCode).asFlow()
            .onEach {
                receiveResult(SearchUserEmployeeRemarkRemoteRule, it, generation)
            }
            .catch(searchEmployeesRemarkRemoteError())
            .launchIn(viewModelScope)
    }

    /**
     * The results are built outside the lock. Only the generation check and the merge into the
     * shared processor need mutual exclusion.
     */
    private fun receiveResult(searchRule: SearchRule, list:List<Employee>, generation: Long) {
        val result = list.map {
            EmployeeResult.buildEmployee(it).apply {
                // 判断是否存在于已选中集合中
                selected = _selectedContacts.keys.any { tem -> tem == identifier }
            }
        }

        val processedResults = synchronized(searchResultLock) {
            if (!EmployeeTreeRequestPolicy.shouldConsume(generation, activeSearchGeneration)) {
                // Leaves the whole method, so a stale generation posts nothing.
                return
            }
            // The processor keeps results across calls until the next clear, so the second
            // source's call returns the merged list from both sources.
            searchResultProcessor.addResultsAndProcess(SearchContent.SEARCH_EMPLOYEE, searchRule, ArrayList(result))
        }

        searchEmployeeResult.postValue(EmployeeSearchResult(generation, processedResults as ArrayList<EmployeeResult>))
    }

    /**
     * 将缓存中与该节点对应的条目设为指定的选中状态
     */
    private fun checkParentIsSelected(nodeId: String, isSelected: Boolean) {
        // Checks every cached organization page, because the entry for nodeId may appear under any
        // parent that has been loaded.
        this.employeeCompatMap.forEach {
            it.value.forEach { org ->
                val parentNode = org.contactModels.find { node ->
                    node.identifier == nodeId
                }
                // Ids that are not found are ignored, so calling this for a node that is not
                // cached does nothing.
                parentNode?.selected = isSelected
            }
        }
    }

    fun getNodeById(noteId: String): OrganizationResult? {
        // Returns the first cached organization for the node, or null when the node has never been
        // loaded.
        return employeeCompatMap[noteId]?.get(0)
    }

    /**
     * 路径节点切换时，切换当前数据集
     */
    fun onPathNodeChange(nodeId: String): OrganizationViewRangeAction? {
        // An uncached node posts an empty list, and the method returns null because no range is
        // stored for it.
        val list = employeeCompatMap[nodeId] ?: ArrayList<OrganizationResult>()
        // 判断是否全部选中
        val isAllSelected = checkSelectAll(nodeId)
        // 更新当前选中节点 是否全部选中的状态
        updateSelectAllAndNotify(nodeId, isAllSelected)
        currentContactModels.postValue(list)
        return rangeMap[nodeId]
    }

    /**
     * 点击全选
     */
    fun onSelectAll(
        activity: Activity, orgCode: String,
        currentEmployeeNodes: ArrayList<ContactModel>,
        currentNodeId: String,
        employeeTreeAdapter: EmployeeTreeAdapter,
        max: Int,
        maxTip: String
    ) {
        // Created on the calling thread, and dismissed on Main once the recursive query emits or
        // fails.
        val progressDialog = ProgressDialogHelper(activity)
        progressDialog.show(false)
        // getOrDefaultRange returns the stored instance when one exists, so this limit stays on
        // the range in rangeMap.
        val range = getOrDefaultRange(currentNodeId).apply {
            limit = max
        }

        repository.queryEmployeeRecursion(orgCode, currentNodeId, range).flowOn(Dispatchers.IO).onEach {
            viewModelScope.launch(Dispatchers.Main) {
                dismissProgress(progressDialog)
            }
            // The current selection and the recursive result are counted together, each person
            // once. For example, with max 100, 40 already selected and 80 new found, the check
            // fails. Clearing the selection is never refused.
            // 判断当前节点是否全部选中，如果有一个没选中说明需要变成全部选中的情况
            val isSelected = currentEmployeeNodes.firstOrNull { !it.selected } != null
            // Reads selectedContacts.value rather than _selectedContacts. Both refer to the same
            // map once any selection has been published; before that the set starts empty.
            if (!isSelected || ((selectedContacts.value?.keys ?: emptySet<String>()) + it.map { employee -> employee.userId }).size <= max) {
                // 在当前页面选中的情况
                // 判断当前父节点是否需要选中
                checkParentIsSelected(currentNodeId, isSelected)
                // Only the visible rows are toggled here. Employees deeper in the tree are handled
                // by keepGoingSelectSubList below.
                currentEmployeeNodes.forEach { contactModel ->
                    contactModel.selected = isSelected
                    if (contactModel.selected) {
                        _selectedContacts[contactModel.identifier] = contactModel
                    } else {
                        _selectedContacts.remove(contactModel.identifier)
                    }
                }

                // The select-all flag for the node follows the direction of the toggle, not the
                // result of a fresh scan.
                updateSelectAllAndNotify(currentNodeId, isSelected)
                // 处理完成之后需要刷新到下面的已选中集合中
                selectedContacts.value = _selectedContacts
                // 通知当前UI刷新
                employeeTreeAdapter.setNewData(currentEmployeeNodes)
                // 通知下级当前的处理情况
                keepGoingSelectSubList(
                    activity,
                    orgCode,
                    currentNodeId,
                    isSelected,
                    max,
                    maxTip
                )
            } else {
                // 超出最大选中数
                viewModelScope.launch(Dispatchers.Main) {
                    // The limit was exceeded, so nothing in the selection changes and only the tip
                    // is shown.
                    showMaxTip(maxTip)
                }
            }
        }.catch {
            // A failed recursive query only closes the dialog; the selection and the rows stay as
            // they were.
            viewModelScope.launch(Dispatchers.Main) {
                dismissProgress(progressDialog)
            }
        }.launchIn(viewModelScope)
    }


    /**
     * Uses setValue, so it must run on the main thread.
     */
    private fun updateSelectAllAndNotify(currentNodeId: String, isSelectAll: Boolean) {
        val map = _selectAllObserve.value
        if (map == null) {
            _selectAllObserve.value = hashMapOf(currentNodeId to isSelectAll)
        } else {
            map[currentNodeId] = isSelectAll
            // The map was changed in place, so assigning the same instance again is what makes
            // LiveData notify its observers.
            _selectAllObserve.value = _selectAllObserve.value
        }
    }

    /**
     * 单条修改选中状态
     */
    fun changeSelectStatus(
        activity: Activity, orgCode: String,
        currentEmployeeNodes: ArrayList<ContactModel>,
        currentNodeId: String,
        contactModel: ContactModel,
        employeeTreeAdapter: EmployeeTreeAdapter,
        max: Int,
        maxTip: String
    ) {
        // For an organization row, contactModel.selected is taken as the state to apply, and it is
        // pushed down to every employee beneath that organization.
        if(contactModel is OrganizationResult) {
            // 处理 OrganizationResult 类型的数据
            keepGoingSelectSubList(
                activity,
                orgCode,
                contactModel.identifier,
                contactModel.selected,
                max,
                maxTip
            )
        }

        if (contactModel is EmployeeResult) {
            // 处理 EmployeeResult 类型的数据
            if (activity is UserSelectActivity) {
                // A single employee is handed to the activity as an Employee.
                activity.action(contactModel.toEmployee())
            }
        }

        // Runs for both row types after the branches above, to update the selection map, the
        // select-all flag and the adapter.
        changeStatus(contactModel, currentEmployeeNodes, employeeTreeAdapter, currentNodeId)
    }

    fun unSelectEmployeeStatus(
        activity: Activity, orgCode: String,
        currentEmployeeNodes: ArrayList<ContactModel>,
        currentNodeId: String,
        contactModel: ContactModel,
        employeeTreeAdapter: EmployeeTreeAdapter,
        max: Int,
        maxTip: String
    ) {
        // Updates only the local bookkeeping; it makes no recursive request and no activity
        // callback.
        changeStatus(contactModel, currentEmployeeNodes, employeeTreeAdapter, currentNodeId)
    }

    /**
     * 单条修改选中状态
     */
    fun changeSelectScopeStatus(
        activity: Activity,
        currentEmployeeNodes: ArrayList<ContactModel>,
        employeeTreeAdapter: EmployeeTreeAdapter,
        currentNodeId: String,
        contactModel: ContactModel
    ) {
        if (activity is UserSelectActivity) {
            // The model is passed to the activity as is, without conversion.
            activity.action(contactModel)
        }

        changeStatus(contactModel, currentEmployeeNodes, employeeTreeAdapter, currentNodeId)
    }

    private fun changeStatus(
        contactModel: ContactModel,
        currentEmployeeNodes: ArrayList<ContactModel>,
        employeeTreeAdapter: EmployeeTreeAdapter,
        currentNodeId: String
    ) {
        // selected is read as the state after the click: true adds the model to the selection,
        // false removes it.
        if (contactModel.selected) {
            // 反选之前是非选中状态，这个时候需要将该选中状态添加到全局选中数据集合中
            _selectedContacts[contactModel.identifier] = contactModel
            selectedContacts.value = _selectedContacts
            // 判断是否全部选中
            if (currentEmployeeNodes.firstOrNull { !it.selected } == null) {
                // 全部选中，则需要改变父节点以及当前节点的全部选中状态
                checkParentIsSelected(currentNodeId, true)
                updateSelectAllAndNotify(currentNodeId, true)
            }
            employeeTreeAdapter.setNewData(currentEmployeeNodes)
        } else {
            // Deselecting any single row clears the parent's flag and the node's select-all flag,
            // even if other rows stay selected.
            checkParentIsSelected(currentNodeId, false)
            // 点击之前是选中状态，这个时候要从选中集合中剔除
            _selectedContacts.remove(contactModel.identifier)
            selectedContacts.value = _selectedContacts
            updateSelectAllAndNotify(currentNodeId, false)
            employeeTreeAdapter.setNewData(currentEmployeeNodes)
        }
    }

    /**
     * 用来处理展开时是否有已经存在的数据集
     */
    fun checkNodeExpandExist(expandNode: ContactModel): OrganizationViewRangeAction? {
        // The flag is set from the expanded node's own state whether or not its children are
        // cached.
        updateSelectAllAndNotify(expandNode.identifier, expandNode.selected)
        // Null means nothing is cached and the caller must load the children. Otherwise the cached
        // list is shown again without a request.
        return employeeCompatMap[expandNode.identifier]?.run {
            currentContactModels.postValue(this)
            rangeMap[expandNode.identifier]
        }
    }

    fun updateRange(nodeId: String, range: OrganizationViewRangeAction) {
        rangeMap[nodeId] = range
    }

    /**
     * 通知下面已选择集合刷新
     */
    fun refreshSelectedContacts() {
        // Republishes the same map so observers redraw after outside changes.
        this.selectedContacts.value = _selectedContacts
    }

    /**
     * 下面已选择集合的删除
     */
    fun removeSelectedContact(currentNodeId: String, contactModel: ContactModel) {
        // 检查父节点的选择状态
        checkParentIsSelected(currentNodeId, false)
        // Marks the node and its parent entry as not fully selected, since one member was removed.
        _selectedContacts.remove(contactModel.identifier)
        this.selectedContacts.value = _selectedContacts

        // 更新全选状态
        updateSelectAllAndNotify(currentNodeId, false)
    }

    /**
     * 下面已选中集合的新增
     */
    fun addToSelectedContact(
        currentEmployeeNodes: ArrayList<ContactModel>,
        currentNodeId: String,
        contactModel: ContactModel
    ) {
        // Unlike changeStatus, this does not refresh the adapter; the caller must redraw the rows.
        _selectedContacts[contactModel.identifier] = contactModel
        this.selectedContacts.value = _selectedContacts

        // 判断是否全部选中
        if (currentEmployeeNodes.firstOrNull { !it.selected } == null) {
            // 全部选中，则需要改变父节点以及当前节点的全部选中状态
            checkParentIsSelected(currentNodeId, true)
            updateSelectAllAndNotify(currentNodeId, true)
        }
    }

    /**
     * Returns false if any cached organization under the node has an unselected contact model. It
     * returns true when the node is not cached or has no models.
     */
    private fun checkSelectAll(currentNodeId: String): Boolean {
        var isSelectAll = true
        this.employeeCompatMap[currentNodeId]?.forEach {
            // return@forEach only skips to the next organization; once the flag is false it stays
            // false.
            if (it.contactModels.any { !it.selected }) {
                isSelectAll = false
                return@forEach
            }
        }
        return isSelectAll
    }

    /**
     * The default is a new object that is not stored, so limits set on it by callers are not kept.
     */
    private fun getOrDefaultRange(nodeId: String): OrganizationViewRangeAction {
        return rangeMap[nodeId] ?: OrganizationViewRangeAction()
    }

    /**
     *  表示这个节点下面的所有子列表是否需要被选中或者去除选中效果
     */
    private fun keepGoingSelectSubList(
        activity: Activity, orgCode: String,
        currentNodeId: String, selectAll: Boolean,
        discussionGroupMemberMaxLimit: Int,
        maxTips: String
    ) {
        // recursionMap is filled only after a fetch that passes the limit check, so a fetch
        // refused for exceeding the limit is repeated next time.
        val recursionDatas = this.recursionMap[currentNodeId]
        // 避免重复请求，所以优先取缓存
        if (ListUtil.isEmpty(recursionDatas)) {
            val progressDialog = ProgressDialogHelper(activity)
            progressDialog.show(false)
            val range = getOrDefaultRange(currentNodeId).apply {
                limit = discussionGroupMemberMaxLimit
            }
            // 请求下面所有子数据集
            repository.queryEmployeeRecursion(orgCode, currentNodeId, range).flowOn(Dispatchers.IO).onEach {
                viewModelScope.launch(Dispatchers.Main) {
                    dismissProgress(progressDialog)
                }
                val employeeResultRecursion = arrayListOf<EmployeeResult>()
                val employeeRecursion = arrayListOf<Employee>()
                // 需要判断是否超过最大上限
                if (!selectAll || ((selectedContacts.value?.keys ?: emptySet<String>()) + it.map { employee -> employee.userId }).size <= discussionGroupMemberMaxLimit) {
                    it.forEach { employee ->
                        employeeRecursion.add(employee)
                        val employeeResult = EmployeeResult.buildEmployee(employee)
                        if (selectAll) {
                            // Fetched employees are keyed by userId here, while the cached branch
                            // below keys them by identifier.
                            _selectedContacts[employee.userId] = employeeResult
                        } else {
                            _selectedContacts.remove(employee.userId)
                        }
                        employeeResultRecursion.add(employeeResult)
                    }
                    // 从服务器拿到递归数据
                    recursionMap[currentNodeId] = employeeResultRecursion
                    // Posted rather than set, so the update is delivered on the main thread even
                    // though this block also runs there.
                    selectedContacts.postValue(_selectedContacts)
                    // 通知选中
                    viewModelScope.launch(Dispatchers.Main) {
                        // Launched on Main after the selection has been posted, with the raw
                        // Employee list and the direction of the toggle.
                        finishSelectSubList(
                            progressDialog,
                            activity,
                            employeeRecursion,
                            selectAll
                        )
                    }
                    // 由于一级页面的数据集变化，所以数据需要更新。
                    employeeCompatMap[currentNodeId]?.forEach { org ->
                        org.selected = selectAll
                        org.employeeResults.forEach {
                            it.selected = selectAll
                        }
                    }
                } else {
                    // 提示至多选择范围
                    viewModelScope.launch(Dispatchers.Main) {
                        // Shown instead of changing anything when selecting would exceed the
                        // limit.
                        showSelectSubListTip(activity, maxTips, currentNodeId)
                    }
                }
            }.catch {
                viewModelScope.launch(Dispatchers.Main) {
                    dismissProgress(progressDialog)
                }
            }.launchIn(viewModelScope)
        } else {
            // 有缓存的情况，需要挑选出所有员工，并且一次性返回过去
            val selectedEmployees = arrayListOf<Employee>()
            // Toggles each cached model in place, so the same objects stay in both recursionMap
            // and _selectedContacts.
            recursionDatas?.forEach { model ->
                selectedEmployees.add(model.toEmployee())
                if (selectAll) {
                    model.selected = true
                    _selectedContacts[model.identifier] = model
                } else {
                    model.selected = false
                    _selectedContacts.remove(model.identifier)
                }
            }

            // Mirrors the fetch branch so the cached page of the first level matches the new
            // state.
            employeeCompatMap[currentNodeId]?.forEach { org ->
                org.selected = selectAll
                org.employeeResults.forEach {
                    it.selected = selectAll
                }
            }
            selectedContacts.postValue(_selectedContacts)
            // Unlike the fetch branch, the cached branch notifies the activity directly on the
            // current thread, with the full list and the direction.
            if (activity is UserSelectActivity) {
                activity.action(selectedEmployees, selectAll)
            }
        }
    }


}
