/*
 * Runs a keyword search over two kinds of table, smart tables and form tables, and shows the
 * results under two switchable tabs. onViewCreated builds the adapters, then wires the listeners.
 * An IME search action sends one query of type 1 and one of type 3 to SmartTableVM. The two
 * view-model lists it observes refill the local lists and redraw the lists. The isShowTable flag
 * decides which list, and whether the no-data view, is visible.
 */
package com.velbevan.workplus.module.table.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.module.table.adapter.TableMainListAdapter
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.module.table.manager.SmartTableEventExt
import com.velbevan.workplus.module.table.vm.SmartTableVM
import com.velbevan.workplus.resources.skin.R.color
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSmartTableSearchBinding
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.db.util.ListUtil
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable

class SmartTableSearchFragment : BackHandledFragment(R.layout.fragment_smart_table_search) {
    val binding by binding(FragmentSmartTableSearchBinding::bind)
    val tableVm by viewModels<SmartTableVM>()
    /**
     * Built in initData and bound to rvTableResults; it is null until then, which is why
     * registerListener must run after initData.
     */
    private var smartTableListAdapter: TableMainListAdapter? = null
    private var tableFormListAdapter: TableMainListAdapter? = null
    /**
     * Backing lists are handed to the adapters and also indexed by the item click handlers, so
     * positions must match what each adapter shows.
     */
    private var smartTableList = ArrayList<SmartTable>()
    private var tableFormList = ArrayList<SmartTable>()

    //是否显示智能表
    private var isShowTable = true
    /**
     * Keyword from the last submitted search, copied to both adapters' key.
     */
    private var searchKey: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initData creates the adapters that registerListener attaches click
        // handlers to via ?., so swapping these calls would leave item clicks silently unwired.
        initView()
        initData()
        registerListener()
    }

    private fun initView() {
        binding.vSearchBar.etSearchContent.hint = getString(R.string.search_label)

        // Starts with the no-data view shown, since no search has run yet.
        binding.vNoData.tvNoData.visibility = View.VISIBLE
        AtworkUtil.showInput(mActivity, binding.vSearchBar.etSearchContent)

    }

    private fun registerListener() {
        smartTableListAdapter?.setOnItemClickListener { adapter, view, position ->
            val table = smartTableList[position]
            SmartTableEventExt.openSmartTable(this@SmartTableSearchFragment, table)
        }

        //列表点击
        tableFormListAdapter?.setOnItemClickListener { adapter, view, position ->
            val table = tableFormList[position]
            SmartTableEventExt.openTableForm(this@SmartTableSearchFragment, table)
        }

        binding.vSearchBar.tvCancel.setOnClickListener {
            // Cancel leaves through the activity's back handling rather than clearing the search.
            mActivity.onBackPressed()
        }

        binding.vSearchBar.ivIconClear.setOnClickListener {
            resetStatus()
        }

        binding.vSearchBar.etSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Editing the query hides every result view and the no-data view, so stale results
                // never sit under a changed keyword until the next search.
                binding.vSearchBar.ivIconClear.visibility = if ((s != null) && (s.isNotEmpty())) View.VISIBLE else View.GONE
                binding.vNoData.root.visibility = View.GONE
                binding.rvTableResults.visibility = View.GONE
                binding.rvFormResults.visibility = View.GONE
            }
        })

        binding.vSearchBar.etSearchContent.setOnEditorActionListener { view, i, event ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                startSearch()
            }
            // Returns true for every editor action, so the keyboard consumes them all even when no
            // search is started.
            true
        }

        //智能表
        binding.tvTypeTable.setOnClickListener {
            isShowTable = true
            // With 3 results this shows rvTableResults and hides vNoData; with 0 results the
            // reverse, matching what the observer would show.
            binding.rvTableResults.visibility = if (!ListUtil.isEmpty(smartTableList)) View.VISIBLE else View.GONE
            binding.rvFormResults.visibility = View.GONE
            binding.vNoData.root.visibility = if (!ListUtil.isEmpty(smartTableList)) View.GONE else View.VISIBLE
            showSelectTvStatus(binding.tvTypeTable)
            showUnSelectTvStatus(binding.tvTypeForm)
        }

        //填报表
        binding.tvTypeForm.setOnClickListener {
            isShowTable = false
            binding.rvTableResults.visibility = View.GONE
            binding.rvFormResults.visibility = if (!ListUtil.isEmpty(tableFormList)) View.VISIBLE else View.GONE
            binding.vNoData.root.visibility = if (!ListUtil.isEmpty(tableFormList)) View.GONE else View.VISIBLE
            showSelectTvStatus(binding.tvTypeForm)
            showUnSelectTvStatus(binding.tvTypeTable)
        }

    }

    private fun initData() {
        AtworkUtil.showInput(mActivity, binding.vSearchBar.etSearchContent)
        // Mode 0 plus popup type 1 for smart tables; the form adapter below uses mode 3 and its
        // own popup.
        smartTableListAdapter = TableMainListAdapter(this, smartTableList, 0, object : OnTableMoreClickListener {
            override fun onItemMoreClick(table: SmartTable) {
                SmartTableEventExt.showTablePopupDialog(this@SmartTableSearchFragment, tableVm, table, 1)
            }
        })

        tableFormListAdapter = TableMainListAdapter(this, tableFormList, 3, object : OnTableMoreClickListener {
            override fun onItemMoreClick(table: SmartTable) {
                SmartTableEventExt.showTableFormPopupDialog(this@SmartTableSearchFragment, tableVm, table)
            }
        })

        binding.rvTableResults.adapter = smartTableListAdapter
        binding.rvFormResults.adapter = tableFormListAdapter

        tableVm.myCreateSmartTables.observe(viewLifecycleOwner) {
            // Clears and refills the same list the adapter holds, and computes visibility before
            // deciding whether this tab is active.
            smartTableList.clear()
            smartTableList.addAll(it)
            binding.rvTableResults.visibility = if ((smartTableList.isNotEmpty()) && (isShowTable)) View.VISIBLE else View.GONE
            smartTableListAdapter?.setNewData(smartTableList)

            // When the form tab is active, the no-data view belongs to form results, so it is left
            // untouched here.
            if (!isShowTable) return@observe

            binding.vNoData.root.visibility = if (smartTableList.isEmpty()) View.VISIBLE else View.GONE
        }

        //填报表状态
        tableVm.myEditableSmartTables.observe(viewLifecycleOwner) {
            tableFormList.clear()
            tableFormList.addAll(it)
            binding.rvFormResults.visibility = if (tableFormList.isNotEmpty() && (!isShowTable)) View.VISIBLE else View.GONE
            tableFormListAdapter?.setNewData(tableFormList)

            // Mirror of the smart-table observer: only the active tab may change the no-data view.
            if (isShowTable) return@observe

            binding.vNoData.root.visibility = if (tableFormList.isEmpty() && !isShowTable) View.VISIBLE else View.GONE
        }
    }

    /**
     * 搜索
     */
    private fun startSearch() {
        // Types 1 and 3 pair the view-model caches with the two result lists; both are cleared
        // before the new requests go out.
        tableVm.clearCache(1)
        tableVm.clearCache(3)

        smartTableList.clear()
        tableFormList.clear()
        binding.rvTableResults.visibility = View.GONE
        binding.rvFormResults.visibility = View.GONE

        AtworkUtil.hideInput(activity, binding.vSearchBar.etSearchContent)
        // No emptiness check: an empty field still sends both requests with kw set to an empty
        // string.
        searchKey = binding.vSearchBar.etSearchContent.text.toString()
        smartTableListAdapter?.key = searchKey
        tableFormListAdapter?.key = searchKey

        val smartTableReq = SmartTableApiReq()
        smartTableReq.kw = searchKey
        val tableFormReq = SmartTableApiReq()
        tableFormReq.kw = searchKey

        // Each type gets its own request object, each carrying the same keyword.
        tableVm.searchRemoteDataByType(1, smartTableReq)
        tableVm.searchRemoteDataByType(3, tableFormReq)
    }

    /**
     * 重置状态
     */
    private fun resetStatus() {
        tableVm.clearCache(1)
        tableVm.clearCache(3)
        smartTableList.clear()
        tableFormList.clear()

        smartTableListAdapter?.key = ""
        tableFormListAdapter?.key = ""

        // setText("") fires afterTextChanged, which hides vNoData; the explicit VISIBLE below must
        // come after this call to restore the empty state.
        binding.vSearchBar.etSearchContent.setText("")
        binding.vSearchBar.ivIconClear.visibility = View.GONE
        binding.rvTableResults.visibility = View.GONE
        binding.rvFormResults.visibility = View.GONE
        binding.vNoData.root.visibility = View.VISIBLE
    }

    /**
     * 选中
     */
    private fun showSelectTvStatus(tv: TextView) {
        // Selected tab colour and rounded background; showUnSelectTvStatus reverses both.
        tv.setTextColor(ContextCompat.getColor(ctxApp, color.skin_secondary))
        tv.setBackgroundResource(R.drawable.shape_f7f9fc_with_4_radius)
    }

    /**
     * 未选中
     */
    private fun showUnSelectTvStatus(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(ctxApp, com.velbevan.workplus.ui.component.R.color.skin_primary_text))
        tv.setBackgroundResource(com.rockerhieu.emojicon.R.color.white)
    }

    override fun onDestroyView() {
        // Dismisses the soft keyboard opened in initView and initData when the view is torn down.
        AtworkUtil.hideInput(mActivity)
        super.onDestroyView()
    }
}
