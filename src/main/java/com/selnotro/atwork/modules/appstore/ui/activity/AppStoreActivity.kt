/*
 * Lists the organisation's app store. onCreate builds a RecyclerView inside the titled container,
 * and its adapter reads the shared apps list. Each onResume fetches the store again on IO, filters
 * the result, replaces the list and redraws. Every row gets the same view model and list, so an
 * action in one row and its outcome go through AppStoreListVM.
 */
package com.selnotro.atwork.modules.appstore.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.api.sdk.app.responseJson.QueryAppListInAppStoreResponse
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.appstore.ui.component.AppInfoItemView
import com.selnotro.atwork.modules.appstore.vm.AppStoreListVM
import com.selnotro.atwork.support.AtworkBaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The organisation's app store: every app with the user's access to it, one AppInfoItemView row
 * each (apply, install, open; a tap opens its detail, or a service account's main page).
 */
class AppStoreActivity : AtworkBaseActivity() {

    private val appStoreListVM by viewModels<AppStoreListVM>()

    /**
     * Backs the adapter. It is changed only in onResume's coroutine, which lifecycleScope runs on
     * the main thread once the fetch returns.
     */
    private val apps = ArrayList<App>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing after super.onCreate, no layout is built.
        if (isFinishing) return
        setContentView(R.layout.activity_titled_container)
        findViewById<TextView>(R.id.title_bar_common_title).setText(R.string.app_store)
        findViewById<TextView>(R.id.title_bar_common_back).setOnClickListener { finish() }
        findViewById<FrameLayout>(R.id.fragment_container).addView(RecyclerView(this).apply {
            // This id is how onResume finds the list again through findViewById.
            id = R.id.rv_app_store
            layoutManager = LinearLayoutManager(this@AppStoreActivity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(AppInfoItemView(this@AppStoreActivity, appStoreListVM, apps).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }) {}

                // The filter in onResume keeps only apps with a main bundle, so each bound row has
                // one.
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
                    (holder.itemView as AppInfoItemView).showAppItem(apps[position].mainBundle)

                override fun getItemCount() = apps.size
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val context = applicationContext
        lifecycleScope.launch {
            // The fetch runs on every resume, not just once. The application context keeps the IO
            // call from holding this activity.
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().fetchNewApps(context) }
            // A failed request, or a response of another type, leaves the list and the rows as
            // they were.
            val store = (result.resultResponse as? QueryAppListInAppStoreResponse)?.result?.appList ?: return@launch
            apps.clear()
            // For example, of 5 apps where one is not shown in the market and one has no main
            // bundle, 3 rows show.
            apps.addAll(store.filter { it.isShowInMarket && it.mainBundle != null })
            findViewById<RecyclerView>(R.id.rv_app_store).adapter?.notifyDataSetChanged()
        }
    }
}
