/*
 * Shows the smart table screen: a four-page pager adapter built from the shared view model fills a
 * ViewPager, and its TabLayout gets custom tab views with selected or unselected styling.
 * onViewCreated runs setup in a fixed order: the manager check, the views, the click and tab
 * listeners, then a local broadcast receiver. A pull-to-refresh gesture and a "refresh_table"
 * local broadcast both call the adapter's onRefresh. The receiver is unregistered in onDestroy.
 */
package com.velbevan.workplus.module.table.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.module.table.activity.SmartTableSearchActivity
import com.velbevan.workplus.module.table.activity.SmartTableTemplateActivity
import com.velbevan.workplus.module.table.adapter.TableMainPagerAdapter
import com.velbevan.workplus.module.table.inter.OnTableMoreClickListener
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.vm.SmartTableVM
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSmartTableMainBinding
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w6s.ctxApp
import com.w6s.model.table.SmartTable

/**
 * Smart table main fragment
 *
 * @constructor Create empty Smart table main fragment
 */
class SmartTableMainFragment : SmartTableBaseFragment(R.layout.fragment_smart_table_main), OnRefreshListener {

    private val mainVm: SmartTableVM by viewModels()

    val binding: FragmentSmartTableMainBinding by binding(FragmentSmartTableMainBinding::bind)

    private var pagerAdapter: TableMainPagerAdapter? = null

    /**
     * One entry per page, so its size sets how many tabs appear; index 3 is the page opened when
     * "is_edit_form" is set.
     */
    private val tablePagerList = arrayListOf(0, 1, 2, 3)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
        registerListener()
        registerBroadcast()
    }

    private fun initData() {
        SmartTableManager.checkSmartTableScope()
    }

    private fun initView() {
        // If there is no arguments bundle, the safe calls yield null, which is not equal to true,
        // so the flag is false.
        val isEditForm = arguments?.containsKey("is_edit_form") == true && arguments?.getBoolean("is_edit_form") == true
        binding.vSmartTableMainTitle.titleBarCommonTitle.text = getString(R.string.smart_table)
        binding.vSmartTableMainTitle.titleBarCommonRightImg2.visibility = View.VISIBLE
        binding.vSmartTableMainTitle.titleBarCommonRightImg2.setImageResource(R.mipmap.icon_search_dark)

        pagerAdapter = TableMainPagerAdapter(
            this,
            mainVm,
            tablePagerList,
            object : OnTableMoreClickListener {
                override fun onItemMoreClick(table: SmartTable) {
                }
            }
        )

        // With four pages and a limit of 4, every page stays alive while the user switches tabs.
        binding.vpSmartTableContentView.offscreenPageLimit = 4
        binding.vpSmartTableContentView.adapter = pagerAdapter

        // This builds the tabs from the adapter, so it must follow the adapter assignment and come
        // before the loop that reads the tabs.
        binding.tlSmartTableLayout.setupWithViewPager(binding.vpSmartTableContentView)

        val tabCount = binding.tlSmartTableLayout.tabCount
        // The range includes tabCount, and getTabAt returns null there, so the null check below
        // skips it; with four tabs, index 4 is skipped.
        for (i in 0..tabCount) {
            val tab = binding.tlSmartTableLayout.getTabAt(i)
            if (tab != null) {
                tab.customView = pagerAdapter!!.getTabView(mActivity, i)
                // the first tab starts out selected (the forms tab for "is_edit_form")
                if (i == (if (isEditForm) 3 else 0)) {
                    tabSelected(tab)
                } else {
                    tabUnSelect(tab)
                }
            }
        }

        if (isEditForm) {
            // smoothScroll is false, so the pager jumps straight to the page without animating.
            // The tab listener is only added later, in registerListener, so the loop above has
            // already set the tab styling.
            binding.vpSmartTableContentView.setCurrentItem(3, false)
        }
    }

    private fun registerListener() {
        binding.swipeLayout.setOnRefreshListener(this)
        binding.vSmartTableMainTitle.titleBarCommonBack.setOnClickListener {
            finish()
        }

        binding.fabNewSmartTable.setOnClickListener {
            SmartTableTemplateActivity.startActivity(mActivity)
        }

        binding.vSmartTableMainTitle.titleBarCommonRightImg2.setOnClickListener {
            SmartTableSearchActivity.startActivity(mActivity)
        }

        // Only tabs that have a custom view are restyled. A null tab would throw at the !!
        // operator.
        binding.tlSmartTableLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (null != tab!!.customView) {
                    tabSelected(tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (null != tab!!.customView) {
                    tabUnSelect(tab)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun registerBroadcast() {
        val filter = IntentFilter("refresh_table")
        LocalBroadcastManager.getInstance(ctxApp).registerReceiver(refreshTableReceiver, filter)
    }

    private fun unRegisterBroadcast() {
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(refreshTableReceiver)
    }

    /**
     * The receiver is created when the fragment is constructed, so it exists before
     * registerBroadcast runs. The same instance is passed to unregisterReceiver.
     */
    private val refreshTableReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            pagerAdapter?.onRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pagerAdapter?.onRefresh()
        // The header closes after a 1000 ms delay, whether or not the adapter's reload has
        // finished.
        refreshLayout.finishRefresh(1000)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters through the same application-context LocalBroadcastManager that was used to
        // register the receiver.
        unRegisterBroadcast()
    }

}
