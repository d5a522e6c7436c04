/*
 * Holds the smart-table template lists as LiveData: a paged public list, the user's own templates,
 * templates shared to the user, and a grouped list that merges the last two for a sectioned
 * display. Each operation collects a cold flow from the repository on ioDispatcher inside
 * viewModelScope. Results are written back either by postValue or by switching to the main
 * dispatcher. Public pages are appended to whatever list is already held, so clearCache(0) has to
 * run before a fresh first-page load. Deletion prunes the id from all three cached lists and
 * rebuilds the grouped list.
 */
package com.velbevan.workplus.module.table.vm

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.module.table.adapter.TableTemplateListAdapter
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.model.TableTemplateGroupItem
import com.velbevan.workplus.module.table.model.appendPage
import com.velbevan.workplus.module.table.model.hasNextPage
import com.velbevan.workplus.module.table.repository.TableTemplateRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.manager.EmployeeManager
import com.selnotro.db.util.ListUtil
import com.w6s.ctxApp
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.table.TableTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TableTemplateVM : ViewModel() {

    /**
     * Each repository call only builds a flow; no request runs until launchIn starts collection in
     * viewModelScope.
     */
    val repository = TableTemplateRepository()

    private val _publicTableTemplates = MutableLiveData<ArrayList<TableTemplate>>()
    val publicTableTemplates: LiveData<ArrayList<TableTemplate>> = _publicTableTemplates

    private val _selfDefCompatTemplates = MutableLiveData<ArrayList<TableTemplateGroupItem>>()
    val selfDefCompatTemplates: LiveData<ArrayList<TableTemplateGroupItem>> =
        _selfDefCompatTemplates

    private val _myTableTemplates = MutableLiveData<ArrayList<TableTemplate>>()
    val myTableTemplates: LiveData<ArrayList<TableTemplate>> = _myTableTemplates

    private val _shareTableTemplates = MutableLiveData<ArrayList<TableTemplate>>()
    private val shareTableTemplates: LiveData<ArrayList<TableTemplate>> = _shareTableTemplates

    private val _templateScope = MutableLiveData<Boolean>()
    private val templateScope: LiveData<Boolean> = _templateScope


    /**
     * Loads one page of public templates and appends it to the list already held, so repeated
     * calls with advancing request offsets grow the list.
     */
    fun loadPublicTableTemplate(
        req: SmartTableApiReq,
        rv: RecyclerView,
        tableListAdapter: TableTemplateListAdapter?
    ) {
        repository.fetchPublicTableTemplateList(req).flowOn(ioDispatcher)
            .onEach {
                // hasNextPage decides from the returned page size and req.limit whether the
                // adapter may ask for another page.
                val shouldLoadMore = hasNextPage(it.size, req.limit)
                tableListAdapter?.shouldLoadMore = shouldLoadMore
                tableListAdapter?.setEnableLoadMore(shouldLoadMore)

                // Reads the current public value (type 0), so a list not cleared beforehand keeps
                // the earlier pages ahead of this one.
                val list = appendPage(getOriginListByType(0), it)

                refreshTableListOnMain(0, list)
            }
            .catch {
                tableListAdapter?.shouldLoadMore = false
                tableListAdapter?.setEnableLoadMore(false)
                AtworkToast.showResToast(R.string.table_request_fail)
            }
            .launchIn(viewModelScope)
    }

    /**
     * Replaces the user's own and shared lists with one response, then rebuilds the grouped list
     * from them; failures are dropped silently, so the earlier values stay in place.
     */
    fun loadSelfCompatTableTemplate(req: SmartTableApiReq) {
        repository.fetchSelfDefTemplateList(req).flowOn(ioDispatcher)
            .onEach { (myList, shareToMeList) ->
                val list = makeMyAndShareCompatList(
                    myList as ArrayList<TableTemplate>,
                    shareToMeList as ArrayList<TableTemplate>
                )

                // postValue is used because this runs off the main thread; the grouped list is
                // posted last, after the two lists it was built from.
                _myTableTemplates.postValue(myList)
                _shareTableTemplates.postValue(shareToMeList)
                _selfDefCompatTemplates.postValue(list)
            }
            .catch {

            }
            .launchIn(viewModelScope)
    }

    /**
     * Resolves the current organisation's employee first, because creation needs the employee id
     * and org code; empty templateId and tableName are passed through unchanged.
     */
    fun newSmartTable(context: Activity, templateId: String = "", tableName: String = "") {

        SmartTableManager.showLoadingDialog(context)
        EmployeeManager.getInstance().queryLoginCurrentOrgEmp(ctxApp, object : EmployeeAsyncNetService.QueryEmployeeInfoListener {
            override fun onSuccess(employee: Employee) {
                repository.newSmartTable(employee.id, employee.orgCode, templateId, tableName)
                    .flowOn(ioDispatcher)
                    .onEach {
                        SmartTableManager.dismissLoadingDialog()
                        SmartTableManager.sendTableRefreshNotify()
                        SmartTableManager.sendCloseTableNotify()

                        // The calling activity is finished before the new table opens, so the
                        // creation screen is not left on the back stack.
                        context.finish()
                        SmartTableManager.openSmartTable(
                            context,
                            it.tableItemId,
                            it.tableItemVolumeId,
                            it.tableItemVolumeType,
                            it.tableItemOwnerCode,
                            if (!TextUtils.isEmpty(tableName)) tableName else it.showName,
                            false
                        )

                    }
                    .catch {
                        SmartTableManager.dismissLoadingDialog()
                        // The toast is posted to the main dispatcher because the catch block runs
                        // in the collecting context.
                        viewModelScope.launch(mainDispatcher) {
                            AtworkToast.showResToast(R.string.table_create_fail)
                        }
                    }
                    .launchIn(viewModelScope)
            }

            // A failed employee lookup only closes the dialog; no flow is started and no toast is
            // shown.
            override fun networkFail(reason: NetWorkFailReason?) {
                SmartTableManager.dismissLoadingDialog()
            }
        })


    }

    /**
     * Type 0 maps to public, 1 to own, 2 to shared, and any other value falls back to public; when
     * a value is set, the returned list is that LiveData's own instance, not a copy.
     */
    private fun getOriginListByType(type: Int): ArrayList<TableTemplate> {
        return when(type) {
            0 -> _publicTableTemplates.value ?: ArrayList()
            1 -> _myTableTemplates.value ?: ArrayList()
            2 -> _shareTableTemplates.value ?: ArrayList()
            else -> {
                _publicTableTemplates.value ?: ArrayList()
            }
        }
    }

    /**
     * The assignment is launched on Main, so the value changes after this call returns; a type
     * outside 0 to 2 is ignored.
     */
    fun refreshTableListOnMain(type: Int, tables: ArrayList<TableTemplate>) {
        viewModelScope.launch(Dispatchers.Main) {
            when (type) {
                0 -> _publicTableTemplates.value = tables
                1 -> _myTableTemplates.value = tables
                2 -> _shareTableTemplates.value = tables
            }
        }
    }

    /**
     * Copies a template into the user's own templates; with aheadOpen the editor opens on the
     * returned template. The cached own list is not refreshed here.
     */
    fun setTableAsMyTemplate(context: Context, template: TableTemplate, aheadOpen: Boolean) {
        SmartTableManager.showLoadingDialog(context)

        repository.setTableAsMyTemplate(template)
            .flowOn(ioDispatcher)
            .onEach {
                viewModelScope.launch(mainDispatcher) {
                    SmartTableManager.dismissLoadingDialog()
                    AtworkToast.showResToast(R.string.table_set_as_my_template_success)

                    if (aheadOpen) {
                        SmartTableManager.editTableTemplate(
                            context,
                            it.id,
                            it.templateId,
                            it.skeletonId,
                            it.templateVolumeId,
                            it.templateVolumeType,
                            it.templateOwnerCode,
                            it.templateName
                        )
                    }
                }

            }
            .catch {
                viewModelScope.launch(mainDispatcher) {
                    SmartTableManager.dismissLoadingDialog()

                    AtworkToast.showResToast(R.string.table_set_as_my_template_fail)
                }
            }.launchIn(viewModelScope)
    }

    /**
     * After a successful delete, the id is removed from the own, shared and public lists. For
     * example, own [a, b], shared [b, c] and deleting b leaves own [a] and shared [c], and the
     * grouped list is rebuilt from those.
     */
    fun deleteTableTemplate(itemId: String) {
        repository.deleteTableTemplate(itemId)
            .flowOn(ioDispatcher)
            .onEach {

                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_success)
                    // removeIf mutates the list held by the LiveData in place, so observers
                    // holding that instance see the removal before the posted value arrives.
                    val list = _myTableTemplates.value ?: arrayListOf()
                    list.removeIf {
                        it.id == itemId
                    }
                    _myTableTemplates.postValue(list)

                    val shareList = _shareTableTemplates.value ?: arrayListOf()
                    shareList.removeIf {
                        it.id == itemId
                    }
                    _shareTableTemplates.postValue(shareList)

                    // Rebuilt from the already-pruned lists, so the grouped view matches the two
                    // posted lists.
                    val compatList = makeMyAndShareCompatList(list, shareList)
                    _selfDefCompatTemplates.postValue(compatList)


                    val publicList = _publicTableTemplates.value ?: arrayListOf()
                    publicList.removeIf {
                        it.id == itemId
                    }

                    _publicTableTemplates.postValue(publicList)

                }

            }
            .catch {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_fail)
                }
            }
            .launchIn(viewModelScope)
    }

    // Group item type -1 marks an empty group, 1 a group holding templates
    private fun makeMyAndShareCompatList(
        myList: ArrayList<TableTemplate>,
        shareList: ArrayList<TableTemplate>
    ): ArrayList<TableTemplateGroupItem> {
        // The result always has four entries: own title, own content, shared title, shared
        // content. For example, an empty own list and two shared templates give [title, type -1,
        // title, type 1 holding 2 templates].
        val list = ArrayList<TableTemplateGroupItem>()

        // Title entries keep the default type of TableTemplateGroupItem; only content entries set
        // it.
        var item = TableTemplateGroupItem()
        item.title = ctxApp.getString(R.string.table_tamplate_my_template)
        list.add(item)
        if (ListUtil.isEmpty(myList)) {
            item = TableTemplateGroupItem()
            item.type = -1
            list.add(item)

        } else {
            item = TableTemplateGroupItem()
            item.type = 1
            item.templateList.addAll(myList)
            list.add(item)
        }

        item = TableTemplateGroupItem()
        item.title = ctxApp.getString(R.string.table_template_share_to_me)
        list.add(item)

        if (ListUtil.isEmpty(shareList)) {
            item = TableTemplateGroupItem()
            item.type = -1
            list.add(item)

        } else {
            item = TableTemplateGroupItem()
            item.type = 1
            item.templateList.addAll(shareList)
            list.add(item)
        }
        return list
    }

    /**
     * Type 0 clears the public list; any other value clears own, shared and grouped together. It
     * uses setValue, so it must be called on the main thread.
     */
    fun clearCache(type: Int) {
        when (type) {
            0 ->
                _publicTableTemplates.value = ArrayList()
            else -> {
                _myTableTemplates.value = ArrayList()
                _shareTableTemplates.value = ArrayList()
                _selfDefCompatTemplates.value = ArrayList()
            }
        }
    }


}
