/*
 * Shows the activity's service-number apps and lets the user remove one through a confirmation
 * dialog. A load clears the local row list, shows a progress dialog and asks the activity-scoped
 * view model to load. Each messageApps emission is appended to the list with a single footer row
 * kept at the end, then handed to the adapter. A completed removal reloads the list from scratch.
 * Scrolling to the bottom asks the view model whether the adapter should show its end-loading
 * state.
 */
package com.selnotro.atwork.modules.serviceNoSummary.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.loading.ProgressDialogHelper
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.app.service.AppInstallOrRemoveService
import com.selnotro.atwork.modules.serviceNoSummary.ServiceNoViewModel
import com.selnotro.atwork.modules.serviceNoSummary.adapter.ServiceNoAdapter
import com.selnotro.atwork.modules.serviceNoSummary.data.ServiceNoRVData
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.AtworkUtil

class ServiceNoSummaryFragment: BackHandledFragment() {

    /**
     * Created in initUI; shown when a load starts and dismissed by the messageApps observer.
     */
    private var progressDialogHelper: ProgressDialogHelper? = null
    private lateinit var viewModel: ServiceNoViewModel
    /**
     * Accumulates every emission since the last reload; this fragment owns it and passes it to the
     * adapter on each update.
     */
    private val serviceNoSummaryTotalRvList = ArrayList<ServiceNoRVData>()
    private lateinit var serviceNoAdapter: ServiceNoAdapter
    private lateinit var rvServiceNo: RecyclerView
    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the activity as store owner, all fragments of that activity share this view model
        // instance, and it outlives this fragment's view.
        viewModel = ViewModelProvider(mActivity as ViewModelStoreOwner).get(ServiceNoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_no_subscription_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI creates the adapter, which dispatchViewModel and getServiceNoData both use, so it
        // must run first; it also needs rvServiceNo, so findViews must have run already.
        initUI()
        registerListener()
        AtworkUtil.hideInput(mActivity)
        dispatchViewModel()
        getServiceNoData()
    }

    private fun dispatchViewModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel.messageApps.observe(viewLifecycleOwner) {
            progressDialogHelper?.dismiss()
            // The footer (type 7) is dropped before appending so that exactly one footer stays
            // last; for example, [a, b, footer] plus emission [c] becomes [a, b, c, footer].
            if (serviceNoSummaryTotalRvList.size > 0) {
                if (serviceNoSummaryTotalRvList[serviceNoSummaryTotalRvList.size - 1].getType() == 7) {
                    serviceNoSummaryTotalRvList.remove(serviceNoSummaryTotalRvList[serviceNoSummaryTotalRvList.size - 1])
                }
            }
            serviceNoSummaryTotalRvList.addAll(it)
            val endstatue = ServiceNoRVData()
            endstatue.type = 7
            // The index equals the size, so this appends; even an empty emission leaves a footer
            // row.
            serviceNoSummaryTotalRvList.add(serviceNoSummaryTotalRvList.size, endstatue)
            serviceNoAdapter.updateData(serviceNoSummaryTotalRvList)
        }
    }

    private fun getServiceNoData() {
        // Cleared before reloading; otherwise the appending observer would duplicate rows. The
        // adapter is notified so it no longer binds the old rows.
        serviceNoSummaryTotalRvList.clear()
        serviceNoAdapter.notifyDataSetChanged()
        progressDialogHelper?.show()
        viewModel.initMessageApps()
    }

    private fun initUI(){
        progressDialogHelper = ProgressDialogHelper(activity)
        val linearLayoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rvServiceNo.layoutManager = linearLayoutManager
        rvServiceNo.isNestedScrollingEnabled = false
        serviceNoAdapter = ServiceNoAdapter().apply {
            setOnKotlinItemClickListener(object : ServiceNoAdapter.IKotlinItemClickListener {
                override fun onItemClickListener(view: View, serviceNo: ServiceNoRVData) {
                    serviceNo.app?.apply {
                        //弹窗提示
                        AppInstallOrRemoveService.alertAndManualRemoveApp(mActivity, this) {
                            refreshAdapter(serviceNo)
                        }
                    }
                }
            })
        }
        rvServiceNo.adapter = serviceNoAdapter

        //滚动到底部无感加载更多监听
        rvServiceNo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the direction of the latest scroll step, so the idle check can tell a scroll
            // towards the end from one back towards the top.
            private var isSlidingUpward = false
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 如果手指向上滑动，dy将大于0，反之为小于0。
                isSlidingUpward = dy > 0
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                // 是否是stateChanged的时候调用
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Checked only once scrolling stops. With 10 rows, fully seeing position 9
                    // after a downward scroll asks the view model; anything else sets end loading
                    // to false. With no rows, NO_POSITION (-1) equals itemCount - 1.
                    val lastPosition = manager.findLastCompletelyVisibleItemPosition()
                    // 是否滑到底部
                    if (lastPosition == recyclerView.layoutManager!!.itemCount - 1 && isSlidingUpward) {

                        val isCanLoading = viewModel.ifShouldUpdateMessageApps()
                        serviceNoAdapter.setEndLoading(isCanLoading)
                    } else {
                        serviceNoAdapter.setEndLoading(false)
                    }
                }
            }
        })
    }

    /**
     * Reloads the whole list instead of removing one row, so the local list and the adapter start
     * over from the view model's data.
     */
    private fun refreshAdapter(data: ServiceNoRVData) {
        getServiceNoData()
    }

    /**
     * Assigns the lateinit views that initUI and registerListener use, so it must run before them.
     */
    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.tv_select_title)
        ivBack = view.findViewById(R.id.title_bar_news_summary_back)
        rvServiceNo = view.findViewById(R.id.id_app_subscription_recycler)
    }

    private fun registerListener() {
        ivBack.setOnClickListener { onBackPressed() }
    }

    override fun applySkin() {
        super.applySkin()
        // Rebinds the rows so each holder resolves the current skin's drawables and colours again.
        serviceNoAdapter.notifyDataSetChanged()
    }

}
