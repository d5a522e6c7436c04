/*
 * Loads one bing for this screen and keeps it in a LiveData. Loading publishes any cached copy
 * right away and then queries the server; adding members uses the same request path. Each request
 * runs its blocking call on the IO dispatcher and then returns to viewModelScope. A usable
 * response is written to the cache before it is published. A failure only shows a toast and keeps
 * the current value.
 */
package com.selnotro.atwork.modules.bing.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.bing.BingNetService
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.manager.BingManagerV2
import com.velbevan.workplus.ui.component.AtworkToast
import com.w6s.ctxApp
import com.w6s.model.bing.Bing
import com.w6s.model.bing.BingMember
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A bing's receivers: shown from the cache at once, then as the server has them. */
class BingReadUnreadVM : ViewModel() {

    /**
     * Written with setValue, so loadBingInCache must be called on the main thread.
     */
    val bing = MutableLiveData<Bing>()

    fun loadBingInCache(bingId: String) {
        // On a cache miss the LiveData keeps its current value, and the server query still runs.
        BingManagerV2.INSTANCE.getBingInCache(bingId)?.let { bing.value = it }
        request { BingNetService.queryBing(ctxApp, bingId) }
    }

    fun addMembers(context: Context, bing: Bing, members: List<BingMember>) {
        // The lambda captures only the application context, not the caller's Context.
        val appContext = context.applicationContext
        request { BingNetService.addMembers(appContext, bing.bingId, members) }
    }

    private fun request(call: () -> HttpResult) {
        viewModelScope.launch {
            val httpResult = withContext(Dispatchers.IO) { call() }
            val result = (httpResult.resultResponse as? BingNetService.BingResponse)?.bing
            // A response counts only if the request succeeded and its body is a BingResponse that
            // carries a bing. A successful request without a bing is treated as a network error.
            if (!httpResult.isRequestSuccess || result == null) {
                AtworkToast.showResToast(R.string.network_error_try_again)
                return@launch
            }
            BingManagerV2.INSTANCE.saveOrUpdateBingCache(result)
            bing.value = result
        }
    }
}
