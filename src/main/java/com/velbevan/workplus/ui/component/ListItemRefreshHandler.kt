/*
 * Refreshes one list item in two stages: a fast synchronous fetch goes to the provider first, and
 * a slow fetch is launched as a coroutine only when onItemRefresh returns false. At most one job
 * is tracked. Each refresh cancels the previous job and records the provider's key, so a slow
 * result is delivered only if its job is still active and the key still matches.
 */
package com.velbevan.workplus.ui.component

import android.content.Context
import com.velbevan.ktx.coroutine.coroutineScope
import com.selnotro.atwork.infrastructure.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ListItemRefreshHandler<T>(private val context: Context) {

    /**
     * Being lateinit, calling refresh before setProvider throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var provider : IListItemRefreshProvider<T>

    private var pendingJob : Job? = null
    /**
     * Key captured at the start of the latest refresh, checked by the slow stage before
     * delivering.
     */
    private var pendingKey : String? = null

    fun setProvider(provider : IListItemRefreshProvider<T>){
        this.provider = provider
    }

    fun cancelPendingJob() {
        pendingJob?.let {
            if(it.isActive) {
                LogUtil.d("[ListItemRefreshHandler] cancel pending job")
            }
            it.cancel()
        }
        pendingJob = null
    }

    fun launchRefreshJob(block: suspend CoroutineScope.() -> Unit){
        val job = context.coroutineScope.launch(block = block).also { launched ->
            launched.invokeOnCompletion {
                // Clears the reference only if no newer job has replaced it, so an older job
                // finishing late cannot drop the newer one.
                if(pendingJob == launched) {
                    pendingJob = null
                }
            }
        }

        pendingJob = job
    }

    fun refresh(){
        cancelPendingJob()

        pendingKey = provider.key()

        LogUtil.d("[ListItemRefreshHandler] itemFetchFast for key:${provider.key()}")

        val fast = provider.itemFetchFast()

        // A true result means the fast item sufficed, and no slow fetch runs.
        val handled = provider.onItemRefresh(fast, fast = true)

        if(!handled) {

            launchRefreshJob {

                LogUtil.d("[ListItemRefreshHandler] itemFetchSlow for key:${provider.key()}")

                val slow = provider.itemFetchSlow()

                // Skips delivery when cancelPendingJob or a newer refresh cancelled this job
                // during the slow fetch.
                if(!isActive){
                    return@launchRefreshJob
                }

                // a newer refresh may have switched the provider to another item meanwhile
                val key = provider.key()
                if(key != pendingKey) {
                    LogUtil.d("[ListItemRefreshHandler] ignore refresh for key:$key, pendingKey:$pendingKey")
                    return@launchRefreshJob
                }

                LogUtil.d("[ListItemRefreshHandler] refresh slow item for key:${key}")

                provider.onItemRefresh(slow, fast = false)
            }

        }
    }
}
