package com.selnotro.atwork.modules.serviceNoSummary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.modules.serviceNoSummary.data.ServiceNoRVData
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch

/**
 * The service accounts the user subscribed to (installed service apps), a page of PAGE_SIZE at a
 * time: each page is posted to messageApps as list rows; the next page is asked for only while
 * the last one was full.
 */
class ServiceNoViewModel : ViewModel() {

    val messageApps = MutableLiveData<List<ServiceNoRVData>>()

    private var skip = 0
    private var hasMore = true
    private var loading = false

    fun initMessageApps() {
        skip = 0
        hasMore = true
        loadPage()
    }

    /** Asks for the next page when there is one; true while it loads. */
    fun ifShouldUpdateMessageApps(): Boolean {
        if (!hasMore || loading) {
            return loading
        }
        loadPage()
        return true
    }

    private fun loadPage() {
        loading = true
        viewModelScope.launch {
            val rows = flow {
                val result = AppSyncNetService.getInstance().queryInstalledAppsSync(ctxApp, "service", skip, PAGE_SIZE)
                val apps = (result.resultResponse as? AppSyncNetService.AppListResponse)?.takeIf { result.isRequestSuccess }?.apps.orEmpty()
                hasMore = apps.size >= PAGE_SIZE
                skip += apps.size
                val collector = ServiceNoMessageAppsCollector<ServiceNoRVData>(this)
                apps.forEach { collector.emit(it) }
            }.flowOn(Dispatchers.IO).toList()
            loading = false
            messageApps.value = rows
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
