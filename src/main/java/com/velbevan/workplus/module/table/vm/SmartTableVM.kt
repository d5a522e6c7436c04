/*
 * Keeps four observable lists of smart tables, chosen by an integer type: 0 recent, 1 my created,
 * 2 assistant and 3 editable. Paged loads combine the type's current list with each new page
 * through appendPage and publish the result on the main thread. Searches fetch every page of one
 * type before publishing once, and a newer search or clearCache for the same type cancels the
 * older one. Deletions call the repository and, on success, drop rows with a matching tableItemId
 * from the affected lists. clearCache(type) empties a type's list, so a later load starts from an
 * empty list.
 */
package com.velbevan.workplus.module.table.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.model.appendPage
import com.velbevan.workplus.module.table.model.hasNextPage
import com.velbevan.workplus.module.table.repository.SmartTableRepository
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.util.toHttpResult
import com.w6s.ioDispatcher
import com.w6s.mainDispatcher
import com.w6s.model.table.SmartTable
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SmartTableVM : ViewModel() {
    val repository = SmartTableRepository()

    private val _recentCreateSmartTables = MutableLiveData<ArrayList<SmartTable>>()
    val recentCreateSmartTables: LiveData<ArrayList<SmartTable>> = _recentCreateSmartTables

    private val _myCreateSmartTables = MutableLiveData<ArrayList<SmartTable>>()
    val myCreateSmartTables: LiveData<ArrayList<SmartTable>> = _myCreateSmartTables

    private val _myAssistantSmartTables = MutableLiveData<ArrayList<SmartTable>>()
    val myAssistantSmartTables: LiveData<ArrayList<SmartTable>> = _myAssistantSmartTables

    private val _myEditableSmartTables = MutableLiveData<ArrayList<SmartTable>>()
    val myEditableSmartTables: LiveData<ArrayList<SmartTable>> = _myEditableSmartTables

    /**
     * Holds the running search for each type, so that at most one search per type writes its
     * results.
     */
    private val searchJobs = LinkedHashMap<Int, Job>()

    /**
     * Reads the type's current list and publishes the combined list for each emission. This is why
     * the caller must clear the cache before reloading from the first page.
     */
    fun loadRemoteDataByType(context: Context, type: Int, req: SmartTableApiReq, rv: RecyclerView, tableListAdapter: TableMainListAdapter?) {
        repository.loadRemoteSmartTableData(type, req)
            .flowOn(Dispatchers.IO)
            .onEach {
                // Type 0 never enables load more. For other types, hasNextPage judges the page
                // size against req.limit.
                val shouldLoadMore = type != 0 && hasNextPage(it.size, req.limit)
                tableListAdapter?.shouldLoadMore = shouldLoadMore

                tableListAdapter?.setEnableLoadMore(shouldLoadMore)

                // onEach runs in viewModelScope on the main thread, because flowOn only moves the
                // upstream request to IO, so reading the LiveData value here is consistent.
                val originList = getOriginListByType(type)
                val tables = appendPage(originList, it)

                refreshTableListOnMain(type, tables)
            }
            .catch {
                tableListAdapter?.shouldLoadMore = false
                tableListAdapter?.setEnableLoadMore(false)
                AtworkToast.showResToast(R.string.table_request_fail)
            }
            .launchIn(viewModelScope)
    }

    fun searchRemoteDataByType(type: Int, req: SmartTableApiReq) {
        searchJobs[type]?.cancel()
        // Cancelling the previous job before starting a new one stops an older, slower search from
        // publishing over a newer one.
        searchJobs[type] = viewModelScope.launch(Dispatchers.IO) {
            try {
                val tables = java.util.ArrayList<SmartTable>()
                var skip = 0

                while (true) {
                    // Writes the offset into the caller's request object, so after the search
                    // req.skip holds the offset of the last page fetched.
                    req.skip = skip
                    val pageTables = repository.loadRemoteSmartTableData(type, req).first()
                    //避免异步请求产生的返回结果已经不需要的情况。
                    ensureActive()
                    tables.addAll(pageTables)

                    // Example with limit 20: pages of 20, 20 and 7 rows are fetched at skip 0, 20
                    // and 40, and 47 tables are published once, after the last page.
                    skip += req.limit
                    if (!hasNextPage(pageTables.size, req.limit)) {
                        // Checks again before switching to the main thread, so a search cancelled
                        // after its last page cannot overwrite the list.
                        ensureActive()
                        // publishTableList assigns LiveData.value, which must happen on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            publishTableList(type, tables)
                        }
                        break
                    }
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation still ends the coroutine instead of being
                // swallowed by the Throwable branch below.
                throw e
            } catch (e: Throwable) {
                // search failures are ignored
            }
        }
    }

    fun setTableAsMyTemplate(smartTable: SmartTable, openness: Boolean) {
        repository.setTableAsMyTemplate(smartTable, openness)
            .flowOn(ioDispatcher)
            .onEach {
                // Toasts are shown from the main dispatcher because the collector may still see
                // emissions from the IO-bound flow.
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.table_set_as_my_template_success)
                }
            }
            .catch {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.table_set_as_my_template_fail)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * The type argument only affects the failure path, where it decides whether to fall back to
     * removing a recent-use entry.
     */
    fun deleteMyTable(table: SmartTable, type: Int) {
        repository.deleteMyTable(table)
            .flowOn(ioDispatcher)
            .onEach {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_success)

                    // Mutates the current list in place and posts it again. If there is no value
                    // yet, an empty list is posted.
                    _myCreateSmartTables.postValue(_myCreateSmartTables.value?.apply {
                        removeIf {
                            it.tableItemId == table.tableItemId
                        }
                    } ?: arrayListOf())

                    _recentCreateSmartTables.postValue(_recentCreateSmartTables.value?.apply {
                        removeIf {
                            it.tableItemId == table.tableItemId
                        }
                    } ?: arrayListOf())
                }
            }
            .catch {
                // For the recent list, this specific status code triggers deleteRecentItem. The
                // failure toast below still shows, and that call can show its own success toast
                // afterwards.
                if (type == 0 && it.toHttpResult().httpStatusCode == 209207) {
                    deleteRecentItem(table)
                }


                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_fail)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only the editable list is touched, unlike deleteMyTable, which updates both the created and
     * recent lists.
     */
    fun deleteMyTableForm(table: SmartTable) {
        repository.deleteMyTableForm(table)
            .flowOn(ioDispatcher)
            .onEach {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_success)

                    _myEditableSmartTables.postValue(_myEditableSmartTables.value?.apply {
                        removeIf {
                            it.tableItemId == table.tableItemId
                        }
                    } ?: arrayListOf())
                }
            }
            .catch {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_fail)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Removes the entry from the recent and my-created lists alike, because both can show the same
     * table.
     */
    fun deleteRecentItem(smartTable: SmartTable) {
        repository.deleteRecentUseItem(smartTable)
            .flowOn(ioDispatcher)
            .onEach {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_success)

                    _recentCreateSmartTables.postValue(_recentCreateSmartTables.value?.apply {
                        removeIf {
                            it.tableItemId == smartTable.tableItemId
                        }
                    } ?: arrayListOf())

                    _myCreateSmartTables.postValue(_myCreateSmartTables.value?.apply {
                        removeIf {
                            it.tableItemId == smartTable.tableItemId
                        }
                    } ?: arrayListOf())
                }
            }
            .catch {
                viewModelScope.launch(mainDispatcher) {
                    AtworkToast.showResToast(R.string.delete_fail)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Unknown types fall back to the recent list. A missing value yields a fresh empty list that
     * is not stored back.
     */
    private fun getOriginListByType(type: Int): ArrayList<SmartTable> {
        return when(type) {
            0 -> {
                _recentCreateSmartTables.value
            }

            1 -> {
                _myCreateSmartTables.value
            }

            2 -> {
                _myAssistantSmartTables.value
            }

            3-> {
                _myEditableSmartTables.value
            }

            else -> {
                _recentCreateSmartTables.value
            }
        } ?: arrayListOf()
    }

    /**
     * Posts the assignment to the main thread so that callers on any thread can publish.
     */
    fun refreshTableListOnMain(type: Int, tables: ArrayList<SmartTable>) {
        viewModelScope.launch(Dispatchers.Main) {
            publishTableList(type, tables)
        }
    }

    /**
     * A type outside 0 to 3 publishes nothing, even though getOriginListByType reads the recent
     * list for such types.
     */
    private fun publishTableList(type: Int, tables: ArrayList<SmartTable>) {
        when(type) {
            0 -> {
                _recentCreateSmartTables.value = tables
            }

            1 -> {
                _myCreateSmartTables.value = tables
            }

            2-> {
                _myAssistantSmartTables.value = tables
            }

            3 -> {
                _myEditableSmartTables.value = tables
            }
        }
    }

    /**
     * Cancels the type's search first, so a search already in flight cannot refill the list just
     * emptied. It assigns value directly, so it must be called on the main thread.
     */
    fun clearCache(type: Int) {
        searchJobs[type]?.cancel()
        when(type) {
            0 -> {
                _recentCreateSmartTables.value = arrayListOf()
            }

            1 -> {
                _myCreateSmartTables.value = arrayListOf()
            }

            2-> {
                _myAssistantSmartTables.value = arrayListOf()
            }

            3 -> {
                _myEditableSmartTables.value = arrayListOf()
            }
        }
    }
}
