/*
 * Lets the user reorder the main tabs by drag and drop, and previews the result in a row of tab
 * views. A working list copied from MainTabFilterResult.tabsDisplay holds the order. Each move
 * rewrites that list, then rebuilds the adapter rows and the preview from it and renumbers sort.
 * The list is then published and saved on a pool thread while holding a lock on it. A snapshot of
 * clones, taken at creation, decides whether leaving the screen asks MainTabsManager to refresh.
 */
package com.selnotro.atwork.modules.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.ktx.coroutine.coroutineScope
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.recyclerview.RecyclerViewDragDropManager
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractDraggableItemViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.component.ItemHomeTabView
import com.selnotro.atwork.databinding.FragmentBeeworksTabsSortLayoutBinding
import com.selnotro.atwork.infrastructure.beeworks.BeeWorksTab
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.MainTabsShareInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.extension.subListSafely
import com.selnotro.atwork.modules.main.adapter.BeeWorksTabsSortAdapter
import com.selnotro.atwork.modules.main.helper.TabHelper
import com.selnotro.atwork.modules.main.manager.MainTabsManager
import com.selnotro.atwork.modules.main.model.MainTabFilterResult
import com.selnotro.atwork.modules.main.model.TabsSortTabItem
import com.selnotro.atwork.modules.main.service.MainTabsService
import com.selnotro.atwork.support.BackHandledFragment
import com.w6s.ctxApp

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn

/**
 * Tab 排序
 */
class BeeWorksTabsSortFragment : BackHandledFragment(R.layout.fragment_beeworks_tabs_sort_layout) {

    companion object {

    }

    private val binding: FragmentBeeworksTabsSortLayoutBinding by binding(FragmentBeeworksTabsSortLayoutBinding::bind)

    /**
     * Header row kept at index 0 of dataList while any row is displayed, so adapter positions then
     * run one ahead of sortTabsSource indices.
     */
    private lateinit var cardAddedTitleItem: TabsSortTabItem

    private lateinit var adapter: BeeWorksTabsSortAdapter
    /**
     * The drag-drop manager works through this wrapped adapter, so it is attached to rvCards
     * instead of adapter.
     */
    private lateinit var customSortWrappedAdapter: RecyclerView.Adapter<AbstractDraggableItemViewHolder>
    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager

    /**
     * Rows the adapter renders, rebuilt from sortTabsSource by shuffleData.
     */
    private val dataList = mutableListOf<TabsSortTabItem>()
    /**
     * Snapshot of the displayed tabs taken when the fragment is constructed; it is reordered in
     * place and serves as the lock shared with the save thread.
     */
    private val sortTabsSource = MainTabFilterResult
        .tabsDisplay
        .toMutableList()

    /**
     * Clones keep the original sort values, because classifyDisplay overwrites sort on the live
     * tabs.
     */
    private val sortTabsSourceCopy = sortTabsSource.map {
        it.clone() // 主要用于在排序之后对比顺序
    }

    /**
     * Set by classifyDisplay and read on exit to decide whether MainTabsManager.notifyRefresh
     * runs.
     */
    private var changed = false


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initViews creates adapter, which initData and initListener then use
        // through lateinit fields.
        initViews()
        initData()
        initListener()
    }

    private fun initViews() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        binding.vTitleBarCommon.run {
            titleBarCommonTitle.setText(R.string.edit_sorting)
        }
        cardAddedTitleItem = TabsSortTabItem(getStrings(R.string.tabs_added))

        this.adapter = BeeWorksTabsSortAdapter(dataList)
        this.recyclerViewDragDropManager = RecyclerViewDragDropManager()
        this.customSortWrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(adapter) as RecyclerView.Adapter<AbstractDraggableItemViewHolder>
        binding.rvCards.adapter = customSortWrappedAdapter
        recyclerViewDragDropManager.attachRecyclerView(binding.rvCards)
    }

    private fun doRefreshPreviewTabLayout(tabs: List<BeeWorksTab>) {
        binding.tabLayoutPreview.removeAllViews()

        // Each view gets width 0 and weight 1, so the row splits evenly; with five tabs, each
        // takes a fifth.
        tabs.forEachIndexed { index, tab ->
            val view = ItemHomeTabView(mActivity)
            TabHelper.decorateTab(view, tab)
            view.index = index
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1.0f
            binding.tabLayoutPreview.addView(view, index, layoutParams)
            view.refreshUI()
        }
    }

    private fun initData() {
        // The lists are built in the callback passed to getCurrentMainTabs.
        MainTabsManager.getCurrentMainTabs {
            handleMainTabDataLoad()
        }
    }

    private fun handleMainTabDataLoad() {
        shuffleData()
        shufflePreView()
    }

    private fun shufflePreView() {

        // The preview shows the tabs from subListSafely(0, 4), followed by the tab from
        // getMoreBeeWorksTab(0).
        val list = sortTabsSource
            .subListSafely(0, 4)
            .toMutableList()
            .apply {
                add(MainTabFilterResult.getMoreBeeWorksTab(0))
            }

        doRefreshPreviewTabLayout(list)
    }

    private fun shuffleData() {
        dataList.clear()
        // Every source tab becomes a displayed row, so the header is added whenever the source is
        // non-empty.
        sortTabsSource.forEach {
            this.dataList.add(TabsSortTabItem(tab = it, tabDisplay = true))
        }

        assembleDataList()
        adapter.notifyDataSetChanged()
    }

    private fun assembleDataList() {
        val hasDisplayCardInData = hasDisplayCardInData()
        if (hasDisplayCardInData) {
            // The contains check keeps the header from being inserted twice.
            if (!dataList.contains(cardAddedTitleItem)) {
                dataList.add(0, cardAddedTitleItem)
            }
            return
        }

        // With no displayed rows, the header is dropped and the list stays empty.
        dataList.remove(cardAddedTitleItem)
    }

    private fun hasDisplayCardInData(): Boolean {
        return dataList.any { it.tabDisplay }
    }

    override fun onBackPressed(): Boolean {
        finish()
        notifyRefresh()
        return false
    }

    private fun initListener() {
        binding.vTitleBarCommon.titleBarCommonBack.setOnClickListener {
            onBackPressed()
        }

        adapter.setOnMovedItemChangedListener(object : BeeWorksTabsSortAdapter.OnTabsChangedListener {
            override fun onMoveItem(fromPosition: Int, toPosition: Int) {
                // Positions index dataList, header included. The dragged tab is moved to the
                // source index of the tab it landed on. For example, with source [A, B, C] and C
                // dropped on A: A is at 0, C is removed, and inserting C at 0 gives [C, A, B].
                val fromItem = dataList[fromPosition]
                val toItem = dataList[toPosition]

                synchronized(sortTabsSource) {
                val indexInSource = sortTabsSource.indexOf(toItem.tab)
                // A target without a tab, such as the header, gives -1 and leaves the order
                // unchanged.
                if (-1 != indexInSource) {
                    val tab = fromItem.tab
                    tab?.run {
                        sortTabsSource.remove(tab)
                        sortTabsSource.add(indexInSource, tab)
                    }
                }

                // Rows and preview are rebuilt from the new order before sort numbers and storage
                // are updated.
                handleMainTabDataLoad()

                classifyDisplay()
                }
            }

            override fun onAddOrRemove(position: Int) {}
        })
    }

    private fun classifyDisplay() {
        // Sort becomes the position, e.g. three tabs get 0, 1, 2 in their current order.
        sortTabsSource.forEachIndexed { index, tab ->
            tab.sort = index
        }
        //检查tab的sort是否有改变
        val changed = if (sortTabsSource.isEmpty()) false else sortTabsSource.any { tab ->
            sortTabsSourceCopy.firstOrNull { it.id == tab.id }?.sort != tab.sort
        }
        // For example, moving a tab away and back restores every sort value, so changed returns to
        // false and no refresh is sent.
        this.changed = changed
        // Publishing and saving run off the main thread.
        HighPriorityCachedTreadPoolExecutor.getInstance().execute {
            synchronized(sortTabsSource) {
                // A new CopyOnWriteArrayList copy is published, so later edits to sortTabsSource
                // do not alter what tabsDisplay holds.
                MainTabFilterResult.tabsDisplay = CopyOnWriteArrayList(sortTabsSource)
                MainTabFilterResult.classifyDisplay()
                // Saving holds the same lock, so a move on the main thread waits until the list
                // has been converted and serialized.
                this.saveToMetaData()
            }
        }
    }

    private fun saveToMetaData() {
        ctxApp.run {
            // Nothing is stored when the mode is "local".
            if (MainTabsManager.currentMode() != "local") {
                // Skipped when getCurrentMainTabs() returns null.
                MainTabsManager.getCurrentMainTabs()?.let { mainTabData ->
                    //保存排序或变化后，更新到本地datamanger的里面，用于更新tab
                    val currentNavbars = sortTabsSource.map {
                        it.transfer2NavbarData()
                    }

                    mainTabData.setNavbars(currentNavbars)

                    val json = JsonUtil.toJson(mainTabData)
                    // The JSON is stored locally first; the !! throws if toJson gives null.
                    MainTabsShareInfo.setMainTabsSortData(this, json!!)
                    if (LoginUserInfo.getInstance().isLogin(this)) {
                        // For a logged-in user the JSON is also sent through setUserTabsFlow, run
                        // in coroutineScope, and catch { } discards any error it emits.
                        MainTabsService.setUserTabsFlow(this, LoginUserInfo.getInstance().getLoginUserId(this), json)
                            .catch { }
                            .launchIn(coroutineScope)
                    }
                }
            }
        }
    }

    private fun notifyRefresh() {
        // With no moves this stays false, so closing without changes sends no refresh.
        if (changed) {
            MainTabsManager.notifyRefresh()
        }
    }
}
