/*
 * Shows table templates in one of two modes picked by `type`. Mode 0 is a paged two-column grid of
 * public templates with a "create new" entry in front. Mode 1 is a titled grouped list plus "my"
 * and "shared to me" grids, switched by category tabs. Construction inflates the binding, builds
 * only the adapters for the chosen mode, attaches LiveData observers and asks TableTemplateVM for
 * the first load. Each observer stores the emitted list in a field and hands it to its adapter.
 * Public paging runs through `pubReq`, whose offset is advanced in onLoadMoreRequested and reset
 * in onRefresh.
 */
package com.velbevan.workplus.module.table.component

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbevan.ktx.viewbinding.nonreflection.inflate
import com.velbevan.workplus.module.table.adapter.TableTemplateListAdapter
import com.velbevan.workplus.module.table.adapter.TableTemplateWithTitleAdapter
import com.velbevan.workplus.module.table.api.req.SmartTableApiReq
import com.velbevan.workplus.module.table.inter.OnTableTemplateMoreClickListener
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.manager.TableTemplateEventExt
import com.velbevan.workplus.module.table.model.NewTableTemplate
import com.velbevan.workplus.module.table.model.TableTemplateGroupItem
import com.velbevan.workplus.module.table.vm.TableTemplateVM
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.R
import com.velbevan.workplus.ui.component.R as ComponentR
import com.rockerhieu.emojicon.R as EmojiconR
import com.selnotro.atwork.databinding.ViewTableTemplatePagerBinding
import com.selnotro.db.util.ListUtil
import com.w6s.ctxApp
import com.w6s.model.table.TableTemplate

/**
 * The constructor calls requireContext, and the observers use the fragment's viewLifecycleOwner,
 * which throws when the fragment has no view. The view must therefore be built while the
 * fragment's view exists. For a `type` other than 0 or 1 no adapter is created and only the tab
 * listeners are set.
 */
class TableTemplatePagerView(
    private val fragment: Fragment,
    private val templateVM: TableTemplateVM,
    val type: Int,
) : LinearLayout(fragment.requireContext()), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Each adapter stays null unless its mode was built, so every use goes through `?.`.
     */
    private var publicTableTemplateListAdapter: TableTemplateListAdapter? = null
    private var myTableTemplateListAdapter: TableTemplateListAdapter? = null
    private var shareToMeTableTemplateListAdapter: TableTemplateListAdapter? = null
    private var tableTemplateWithTitleAdapter: TableTemplateWithTitleAdapter? = null

    /**
     * The observers replace these fields with new lists. The click lambdas read the field at click
     * time, so they index into the list most recently emitted.
     */
    private var publicTableTemplateList = ArrayList<TableTemplate>()
    private var myTableTemplateList = ArrayList<TableTemplate>()
    private var shareToMeTableTemplateList = ArrayList<TableTemplate>()

    private var withTitleTableTemplateList = ArrayList<TableTemplateGroupItem>()


    /**
     * A single request object is shared by the first load, refresh and load-more, and its `skip`
     * is the paging offset.
     */
    private val pubReq = SmartTableApiReq()
    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this binding
     * exists before the init block below uses it.
     */
    val binding = inflate(ViewTableTemplatePagerBinding::inflate)


    init {
        processLoadTableTemplateData()
        registerListener()
    }

    /**
     * The branch follows the `type` parameter, not the property. Resetting `skip` to 0 restarts
     * public paging from the first page.
     */
    fun onRefresh(type: Int) {
        templateVM.clearCache(type)
        if (type == 0) {
            pubReq.skip = 0
            templateVM.loadPublicTableTemplate(pubReq, binding.rvTemplateAll, publicTableTemplateListAdapter)
        } else {
            templateVM.loadSelfCompatTableTemplate(SmartTableApiReq())
        }
    }

    /**
     * Only the public adapter takes select mode. In mode 1 that adapter is null, so the call does
     * nothing.
     */
    fun setSelectMode(isSelect: Boolean) {
        publicTableTemplateListAdapter?.setSelectMode(isSelect)
    }

    private fun processLoadTableTemplateData() {
        binding.layoutNoData.tvNoData.text = ctxApp.getString(R.string.table_not_template_temp)
        // The category tabs exist only in mode 1.
        binding.vTemplateCategory.visibility = if (type == 1) View.VISIBLE else View.GONE

        if (type == 0) {
            // 获取公开模板
            publicTableTemplateListAdapter = TableTemplateListAdapter(fragment, publicTableTemplateList, object : OnTableTemplateMoreClickListener{
                override fun onItemMoreClick(tableTemplate: TableTemplate) {
                    // When `templateScope` is true, the admin variant of the public dialog is
                    // shown.
                    if (SmartTableManager.templateScope) {
                        TableTemplateEventExt.showPublicAdminOpsTemplateDialog(fragment, tableTemplate, templateVM)
                    } else {
                        TableTemplateEventExt.showPublicOpsTemplateDialog(fragment, tableTemplate, templateVM)
                    }

                }

                override fun onItemClick(tableTemplate: TableTemplate) {
                    // The placeholder entry creates a new table instead of opening a preview.
                    if (tableTemplate is NewTableTemplate) {
                        templateVM.newSmartTable(fragment.requireActivity())
                    } else {
                        TableTemplateEventExt.previewTableTemplate(fragment, tableTemplate)
                    }
                }
            })


            binding.rvTemplateAll.layoutManager = GridLayoutManager(context, 2)
            binding.rvTemplateAll.adapter = publicTableTemplateListAdapter
            // Load-more is wired to this recycler and calls back into onLoadMoreRequested.
            publicTableTemplateListAdapter?.setOnLoadMoreListener(this, binding.rvTemplateAll)

            // The observer is attached before the first load request, so it receives that load's
            // result.
            observePublicTableTemplate()
            templateVM.loadPublicTableTemplate(pubReq, binding.rvTemplateAll, publicTableTemplateListAdapter)
        }

        if (type == 1) {
            // In mode 1, rvTemplateAll holds the grouped list in a single column. The "more"
            // dialog depends on whether the template was shared to the user.
            tableTemplateWithTitleAdapter = TableTemplateWithTitleAdapter(fragment, withTitleTableTemplateList, object : OnTableTemplateMoreClickListener {
                override fun onItemMoreClick(tableTemplate: TableTemplate) {
                    if (tableTemplate.isShareToMeType()) {
                        TableTemplateEventExt.showShareOpsTemplateDialog(fragment,  tableTemplate, templateVM)
                    } else {
                        TableTemplateEventExt.showAdminOpsTemplateDialog(fragment, tableTemplate, templateVM)
                    }
                }

                override fun onItemClick(tableTemplate: TableTemplate) {
                    TableTemplateEventExt.previewTableTemplate(fragment, tableTemplate)
                }
            })
            binding.rvTemplateAll.layoutManager = LinearLayoutManager(context)
            binding.rvTemplateAll.adapter = tableTemplateWithTitleAdapter

            // A grid of the user's own templates, which always opens the admin dialog.
            myTableTemplateListAdapter = TableTemplateListAdapter(fragment, myTableTemplateList,object : OnTableTemplateMoreClickListener {
                override fun onItemMoreClick(tableTemplate: TableTemplate) {
                    TableTemplateEventExt.showAdminOpsTemplateDialog(fragment, tableTemplate, templateVM)
                }

                override fun onItemClick(tableTemplate: TableTemplate) {
                    TableTemplateEventExt.previewTableTemplate(fragment, tableTemplate)
                }
            })
            binding.rvTemplateMy.layoutManager = GridLayoutManager(context, 2)
            binding.rvTemplateMy.adapter = myTableTemplateListAdapter


            // A grid of templates shared to the user, which always opens the share dialog.
            shareToMeTableTemplateListAdapter = TableTemplateListAdapter(fragment, shareToMeTableTemplateList, object : OnTableTemplateMoreClickListener {

                override fun onItemMoreClick(tableTemplate: TableTemplate) {
                    TableTemplateEventExt.showShareOpsTemplateDialog(fragment, tableTemplate, templateVM)
                }

                override fun onItemClick(tableTemplate: TableTemplate) {
                    TableTemplateEventExt.previewTableTemplate(fragment, tableTemplate)
                }
            })
            binding.rvTemplateShare.layoutManager = GridLayoutManager(context, 2)
            binding.rvTemplateShare.adapter = shareToMeTableTemplateListAdapter

            observeMyTableTemplate()
            observeSelfDefCompatTemplate()

            // One request with a fresh SmartTableApiReq serves the grouped list, and both
            // observers above react to what the view model publishes.
            templateVM.loadSelfCompatTableTemplate(SmartTableApiReq())
        }
    }

    private fun registerListener() {
        // "All" always hides the empty-state layout, whatever the list holds.
        binding.tvCategoryAll.setOnClickListener {
            binding.rvTemplateAll.visibility = View.VISIBLE
            binding.rvTemplateMy.visibility = View.GONE
            binding.rvTemplateShare.visibility = View.GONE
            binding.layoutNoData.root.visibility = View.GONE
            showSelectTvStatus(binding.tvCategoryAll)
            showUnSelectTvStatus(binding.tvCategoryMy)
            showUnSelectTvStatus(binding.tvCategoryShare)
        }
        binding.tvCategoryMy.setOnClickListener {
            binding.rvTemplateAll.visibility = View.GONE
            // The grid or the empty-state layout is chosen from the list as it stands at click
            // time, so data that arrives later does not change an already selected tab.
            binding.rvTemplateMy.visibility = if(!ListUtil.isEmpty(myTableTemplateList)) View.VISIBLE else View.GONE
            binding.rvTemplateShare.visibility = View.GONE
            binding.layoutNoData.root.visibility = if (ListUtil.isEmpty(myTableTemplateList)) View.VISIBLE else View.GONE
            showSelectTvStatus(binding.tvCategoryMy)
            showUnSelectTvStatus(binding.tvCategoryAll)
            showUnSelectTvStatus(binding.tvCategoryShare)
        }
        binding.tvCategoryShare.setOnClickListener {
            binding.rvTemplateAll.visibility = View.GONE
            binding.rvTemplateMy.visibility = View.GONE
            binding.rvTemplateShare.visibility = if(!ListUtil.isEmpty(shareToMeTableTemplateList)) View.VISIBLE else View.GONE
            binding.layoutNoData.root.visibility = if (ListUtil.isEmpty(shareToMeTableTemplateList)) View.VISIBLE else View.GONE
            showSelectTvStatus(binding.tvCategoryShare)
            showUnSelectTvStatus(binding.tvCategoryAll)
            showUnSelectTvStatus(binding.tvCategoryMy)
        }
    }

    /**
     * Marks a tab as selected. showUnSelectTvStatus restores the other tabs, so each click leaves
     * exactly one tab styled this way.
     */
    private fun showSelectTvStatus(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(ctxApp, ComponentR.color.skin_secondary))
        tv.setBackgroundResource(R.drawable.shape_f7f9fc_with_4_radius)
    }

    private fun showUnSelectTvStatus(tv: TextView) {
        tv.setTextColor(ContextCompat.getColor(ctxApp, ComponentR.color.skin_primary_text))
        tv.setBackgroundResource(EmojiconR.color.white)
    }

    private fun observePublicTableTemplate() {
        templateVM.publicTableTemplates.observe(fragment.viewLifecycleOwner) {
            // Copying the emission keeps the placeholder insert from changing the list the view
            // model holds. For example, 10 emitted templates become 11 items, with the placeholder
            // at index 0.
            publicTableTemplateList = ArrayList(it)
            // The id check stops a second placeholder from being added when the emitted list
            // already carries one.
            if (publicTableTemplateList.none { item -> item?.id == "CreateNewTemplateId" }) {
                publicTableTemplateList.add(0, NewTableTemplate())
            }
            onDataObserve()
        }
    }

    private fun observeMyTableTemplate() {
        templateVM.myTableTemplates.observe(fragment.viewLifecycleOwner) {
            // This keeps the emitted list itself, not a copy. The click listeners are installed
            // again on every emission and index this field by adapter position.
            myTableTemplateList = it
            myTableTemplateListAdapter?.setNewData(it)
            myTableTemplateListAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener{
                override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                    // A position is valid only while the adapter's data and this field are the
                    // same list, which setNewData(it) just above ensures.
                    val template = myTableTemplateList[position]
                    TableTemplateEventExt.showAdminOpsTemplateDialog(fragment, template, templateVM)
                    return true
                }
            })
            myTableTemplateListAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    val template = myTableTemplateList[position]
                    TableTemplateEventExt.previewTableTemplate(fragment, template)
                }
            })
        }
    }

    private fun onDataObserve() {
        // After observePublicTableTemplate the list holds at least the placeholder, so on that
        // path the grid is shown.
        binding.layoutNoData.root.visibility = if (publicTableTemplateList.isEmpty()) View.VISIBLE else View.GONE
        binding.rvTemplateAll.visibility = if (publicTableTemplateList.isNotEmpty()) View.VISIBLE else View.GONE
        publicTableTemplateListAdapter?.setNewData(publicTableTemplateList)
        // This ends the current loading state. When the adapter reports that no further pages are
        // wanted, the load-more footer is ended.
        publicTableTemplateListAdapter?.loadMoreComplete()
        if (publicTableTemplateListAdapter?.shouldLoadMore == false) {
            publicTableTemplateListAdapter?.loadMoreEnd(true)
        }

        // the first item is the "create new template" entry
        publicTableTemplateListAdapter?.setOnItemClickListener { adapter, view, position ->
            if (position == 0) {
                templateVM.newSmartTable(fragment.requireActivity())
            } else {
                // Positions match the list because the same list was just passed to setNewData.
                val template = publicTableTemplateList[position]
                TableTemplateEventExt.previewTableTemplate(fragment, template)
            }
        }

        publicTableTemplateListAdapter?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener{
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
                // A long press on the placeholder is consumed without opening a dialog.
                if (position == 0) {
                    return true
                }
                val template = publicTableTemplateList[position]
                if (SmartTableManager.templateScope) {
                    TableTemplateEventExt.showPublicAdminOpsTemplateDialog(fragment, template, templateVM)
                } else {
                    TableTemplateEventExt.showPublicOpsTemplateDialog(fragment, template, templateVM)
                }
                return true
            }
        })
    }

    private fun observeSelfDefCompatTemplate() {
        templateVM.selfDefCompatTemplates.observe(fragment.viewLifecycleOwner) {
            // The grouped list is replaced whole on each emission and not merged.
            withTitleTableTemplateList = it
            tableTemplateWithTitleAdapter?.setNewData(it)
        }
    }

    /**
     * The adapter calls this at the end of the public grid. Each call requests the next page and
     * leaves the view model to append it.
     */
    override fun onLoadMoreRequested() {
        if (publicTableTemplateListAdapter != null && publicTableTemplateListAdapter!!.shouldLoadMore) {
            // The offset advances by one page. With a limit of 20, skip goes 0, 20, 40 across
            // successive calls until onRefresh sets it back to 0.
            pubReq.skip += pubReq.limit
            templateVM.loadPublicTableTemplate(pubReq, binding.rvTemplateAll, publicTableTemplateListAdapter)
        } else {
            // When the adapter is null or wants no more pages, paging is finished.
            publicTableTemplateListAdapter?.loadMoreEnd(true)
        }
    }


}
