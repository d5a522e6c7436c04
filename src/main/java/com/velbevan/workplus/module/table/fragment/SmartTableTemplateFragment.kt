/*
 * Shows a two-page table-template browser: a view pager fed by TableTemplatePagerAdapter, with a
 * tab layout whose custom tab views are restyled as selection changes. Pull-to-refresh and the
 * "refresh_table_template" local broadcast both call the adapter's onRefresh, and
 * "close_table_activity" finishes the screen. The view model lives in a VMStore kept in VMStores
 * under "W6s_table_template", so every holder of that key gets the same TableTemplateVM. Both
 * receivers are registered in onViewCreated and removed in onDestroyView. A result with request
 * code 1 shares shareTemplate with the chosen contacts.
 */
package com.velbevan.workplus.module.table.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbevan.ktx.viewbinding.nonreflection.binding
import com.velbevan.workplus.module.table.adapter.TableTemplatePagerAdapter
import com.velbevan.workplus.module.table.manager.SmartTableManager
import com.velbevan.workplus.module.table.vm.TableTemplateVM
import com.selnotro.atwork.R
import com.selnotro.atwork.databinding.FragmentSmartTableTemplateBinding
import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.infrastructure.vm.VMStore
import com.selnotro.atwork.infrastructure.vm.VMStores
import com.selnotro.atwork.modules.bing.util.tabSelected
import com.selnotro.atwork.modules.bing.util.tabUnSelect
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.w6s.ctxApp
import com.w6s.model.table.TableTemplate

class SmartTableTemplateFragment : SmartTableBaseFragment(R.layout.fragment_smart_table_template), OnRefreshListener {

    /**
     * Set in initView, so the receivers and onRefresh use ?. and do nothing before the view
     * exists.
     */
    private var pagerAdapter: TableTemplatePagerAdapter? = null

    /**
     * Must be set before the request-code-1 result arrives, otherwise onActivityResult ignores
     * that result.
     */
    var shareTemplate: TableTemplate? = null

    val binding by binding(FragmentSmartTableTemplateBinding::bind)

    /**
     * Handed to the pager adapter as its page list, holding the values 0 and 1.
     */
    private val tablePagerList = arrayListOf(0, 1)

    // view model shared through the "W6s_table_template" store, created on first use
    private val mainVm: TableTemplateVM by run {
        val store: VMStore
        if (VMStores.keys.contains("W6s_table_template")) {
            store = VMStores["W6s_table_template"]!!
        } else {
            store = VMStore()
            VMStores["W6s_table_template"] = store
        }
        store.register(this)
        // The run block executes during construction, so the store lookup and register happen
        // then, and only the VM itself is created lazily, with NewInstanceFactory from the store's
        // viewModelStore. The VM therefore needs a no-argument constructor and lives as long as
        // the store, not this fragment.
        ViewModelLazy(TableTemplateVM::class, { store.viewModelStore }, { ViewModelProvider.NewInstanceFactory() })
    }

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    private val refreshTemplateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pagerAdapter?.onRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        registerListener()

        // Registered after initView so that pagerAdapter already exists when a refresh broadcast
        // comes in.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshTemplateReceiver, IntentFilter("refresh_table_template"))
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(closeReceiver, IntentFilter("close_table_activity"))
    }

    private fun initView() {

        binding.vSmartTableTemplateTitle.titleBarCommonTitle.text = getString(R.string.table_template_center)
        val titleBarCommonRightImg: View = binding.vSmartTableTemplateTitle.titleBarCommonRightImg
        titleBarCommonRightImg.visibility = View.GONE

        // The first read of mainVm makes ViewModelLazy fetch or create the shared VM.
        val mainVM = mainVm

        pagerAdapter = TableTemplatePagerAdapter(this, mainVM, tablePagerList)
        // With two pages, a limit of 2 keeps both pages alive while the user swipes.
        binding.vpSmartTableContentView.offscreenPageLimit = 2
        binding.vpSmartTableContentView.adapter = pagerAdapter
        binding.tlSmartTableTemplateLayout.setupWithViewPager(binding.vpSmartTableContentView)
        // Each tab gets the adapter's custom view. Tab 0 is styled as selected and the rest as
        // unselected, which matches the pager's initial position 0.
        for (i in 0.. binding.tlSmartTableTemplateLayout.tabCount) {
            val tab = binding.tlSmartTableTemplateLayout.getTabAt(i)
            tab?.apply {
                customView = pagerAdapter!!.getTabView(mActivity, i)
                if (i == 0) {
                    tabSelected()
                } else {
                    tabUnSelect()
                }
            }
        }
    }

    private fun registerListener() {
        binding.swipeLayout.setOnRefreshListener(this)
        binding.vSmartTableTemplateTitle.titleBarCommonBack.setOnClickListener { finish() }

        binding.tlSmartTableTemplateLayout.addOnTabSelectedListener(object:
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Tabs without a custom view are left untouched.
                if (tab.customView == null) return
                tab.tabUnSelect()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) return
                tab.tabSelected()
            }

        })
    }

    override fun onDestroyView() {
        // LocalBroadcastManager.getInstance works on the application context, so this is the same
        // instance the receivers were registered on via mActivity.
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(refreshTemplateReceiver)
        LocalBroadcastManager.getInstance(ctxApp).unregisterReceiver(closeReceiver)
        super.onDestroyView()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pagerAdapter?.onRefresh()
        // The spinner stops 1000 ms later whether or not the adapter's reload has finished.
        refreshLayout.finishRefresh(1000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the scope list that SelectedContactList holds after the picker returns RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && shareTemplate != null) {
            val scopeList = SelectedContactList.getScopeList()
            SmartTableManager.shareTableTemplate(mActivity, shareTemplate!!, scopeList)
        }
    }
}
