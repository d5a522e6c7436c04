/*
 * Shows one page of smart tables in a RecyclerView, with the data source picked by type.
 * Construction inflates the binding, builds the list adapter, subscribes to the one SmartTableVM
 * LiveData matching type and requests the first page. Every emitted list goes through
 * onDataObserve, which swaps between the empty layout and the list, hands the list to the adapter
 * and rebinds click handlers. Paging state lives in the shared req: load-more advances req.skip by
 * req.limit, and onRefresh clears the cache and resets skip to 0.
 */
package com.velbevan.workplus.module.table.component

import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.adapter.TableMainPagerAdapter
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.module.table.manager.SmartTableEventExt
import com.velbevan.workplus.module.table.vm.SmartTableVM
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.databinding.ViewTableContentPagerBinding
import com.w6s.model.table.SmartTable

/**
 * 表格内容分页视图
 *
 * 展示单个分页（recent/created/assistant/form）的表格内容列表，支持刷新和加载更多
 */
class TableContentPagerView(
    private val fragment: Fragment,
    private val pagerAdapter: TableMainPagerAdapter,
    private val tableVM: SmartTableVM,
    val type: Int,
    val listener: OnTableMoreClickListener?
) : LinearLayout(fragment.requireContext()), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 列表适配器
     */
    private var smartTableListAdapter: TableMainListAdapter? = null
    
    /**
     * 表格列表数据
     */
    private var smartTableList = ArrayList<SmartTable>()
    
    /**
     * API 请求参数
     */
    private val req = SmartTableApiReq()
    
    /**
     * Declared above init so the binding already exists when processLoadSmartTableData runs.
     * Kotlin runs initializers and init blocks in declaration order, so moving init above this
     * line would read an uninitialized binding.
     */
    val binding: ViewTableContentPagerBinding = inflate(ViewTableContentPagerBinding::inflate)

    init {
        processLoadSmartTableData()
    }

    /**
     * 刷新数据
     *
     * @param pageType 页面类型
     */
    fun onRefresh(pageType: Int) {
        tableVM.clearCache(pageType)
        req.skip = 0
        tableVM.loadRemoteDataByType(context, pageType, req, binding.rvSmartTableContent, smartTableListAdapter)
    }

    /**
     * 切换选择模式
     *
     * @param isSelectMode 是否为选择模式
     */
    fun setSelectMode(isSelectMode: Boolean) {
        smartTableListAdapter?.setSelectMode(isSelectMode)
    }

    /**
     * 处理加载表格数据
     *
     * 初始化列表适配器和观察数据
     */
    private fun processLoadSmartTableData() {
        // The adapter starts with the empty smartTableList. Observers for types 0, 2 and 3 later
        // replace that reference, so the adapter sees new data only through setNewData in
        // onDataObserve. The more button opens the form dialog for type 3 and the table dialog
        // otherwise.
        smartTableListAdapter = TableMainListAdapter(fragment, smartTableList, type, object : OnTableMoreClickListener {
            override fun onItemMoreClick(smartTable: SmartTable) {
                if (type == 3) {
                    SmartTableEventExt.showTableFormPopupDialog(fragment, tableVM, smartTable)
                } else {
                    SmartTableEventExt.showTablePopupDialog(fragment, tableVM, smartTable, type)
                }
            }
        })
        binding.rvSmartTableContent.adapter = smartTableListAdapter
        smartTableListAdapter?.setOnLoadMoreListener(this@TableContentPagerView, binding.rvSmartTableContent)
        // A type outside 0 to 3 subscribes to no LiveData, though the remote load below still
        // runs.
        when (type){
            0->{
                observeRecentUseTables()
            }

            1->{
                observeMyCreateTables()
            }

            2->{
                observeMyAssistantTables()
            }
            
            3->{
                observeMyEditableTables()
            }
        }
        tableVM.loadRemoteDataByType(context, type, req, binding.rvSmartTableContent, smartTableListAdapter)
    }

    /**
     * 观察最近使用的表格数据
     */
    private fun observeRecentUseTables(){
        // Reading viewLifecycleOwner needs the fragment's view to exist, so this view must be
        // built after the fragment creates its view. LiveData drops the observer when that view
        // lifecycle is destroyed.
        tableVM.recentCreateSmartTables.observe(fragment.viewLifecycleOwner, Observer<ArrayList<SmartTable>> { list ->
            smartTableList = list
            onDataObserve()
        })
    }

    /**
     * 观察自己创建的表格数据
     */
    private fun observeMyCreateTables(){
        tableVM.myCreateSmartTables.observe(fragment.viewLifecycleOwner, Observer<List<SmartTable>> { list ->
            smartTableList.clear()
            smartTableList.addAll(list)
            onDataObserve()
        })
    }

    /**
     * 观察我是助理的表格数据
     */
    private fun observeMyAssistantTables(){
        tableVM.myAssistantSmartTables.observe(fragment.viewLifecycleOwner, Observer<ArrayList<SmartTable>> { list ->
            smartTableList = list
            onDataObserve()
        })
    }
    
    /**
     * 观察可编辑的表格数据（表单类型）
     */
    private fun observeMyEditableTables(){
        tableVM.myEditableSmartTables.observe(fragment.viewLifecycleOwner, Observer<ArrayList<SmartTable>> { list ->
            smartTableList = list
            onDataObserve()
        })
    }

    /**
     * 数据观察回调
     *
     * 更新空数据提示和列表显示，处理列表项点击事件
     */
    private fun onDataObserve(){
        // An empty list shows the no-data layout and hides the RecyclerView; a non-empty one does
        // the reverse.
        binding.layoutNoData.root.visibility = if (smartTableList.isEmpty()) View.VISIBLE else View.GONE
        binding.rvSmartTableContent.visibility = if (smartTableList.isEmpty()) View.GONE else View.VISIBLE
        smartTableListAdapter?.setNewData(smartTableList)
        // Completes the pending load-more, then marks loading as ended unless the adapter reports
        // shouldLoadMore as true.
        smartTableListAdapter?.loadMoreComplete()
        if (smartTableListAdapter?.shouldLoadMore != true) {
            smartTableListAdapter?.loadMoreEnd(true)
        }
        // Both listeners are set again on every emission. Their lambdas read smartTableList at tap
        // time, so position indexes the latest list. A tap opens the form for type 3 and the smart
        // table otherwise; a long press shows the matching dialog and returns true.
        smartTableListAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val table = smartTableList[position]
            if (type == 3) {
                SmartTableEventExt.openTableForm(fragment, table)
            } else {
                SmartTableEventExt.openSmartTable(fragment, table)
            }
        })
        smartTableListAdapter?.setOnItemLongClickListener(BaseQuickAdapter.OnItemLongClickListener { adapter, view, position ->
            val table = smartTableList[position]
            if (type == 3) {
                SmartTableEventExt.showTableFormPopupDialog(fragment, tableVM, table)
            } else {
                SmartTableEventExt.showTablePopupDialog(fragment, tableVM, table, type)
            }
            true
        })
    }

    /**
     * Type 0 never pages: it ends and disables load-more. Other types page while shouldLoadMore is
     * true, reusing req with a larger skip; with limit 20, successive calls request skip 20, 40,
     * 60.
     */
    override fun onLoadMoreRequested() {
        if (type == 0) {
            smartTableListAdapter?.loadMoreEnd(true)
            smartTableListAdapter?.setEnableLoadMore(false)
            smartTableListAdapter?.loadMoreComplete()
        } else {
            if (smartTableListAdapter?.shouldLoadMore == true) {
                req.skip += req.limit
                tableVM.loadRemoteDataByType(context, type, req, binding.rvSmartTableContent, smartTableListAdapter)
            } else {
                smartTableListAdapter?.loadMoreEnd(true)
            }
        }
    }

}
