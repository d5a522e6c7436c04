package com.selnotro.atwork.modules.appstore.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selnotro.atwork.api.sdk.app.AppSyncNetService
import com.selnotro.atwork.infrastructure.model.app.App
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How an app-store request ended: sent (SUCCESS), no answer (NETWORK_FAIL), or refused with the server's status. */
data class AppResult(val netSuccess: Boolean, val errorCode: Int = 0) {
    companion object {
        @JvmField
        val SUCCESS = AppResult(true)

        @JvmField
        val NETWORK_FAIL = AppResult(false, -1)
    }
}

/** The app store's requests for its screens: an access application and its outcome. */
class AppStoreListVM : ViewModel() {

    private val _appResult = MutableSharedFlow<AppResult>(replay = 1)

    /** The last request's outcome, until [reset]. */
    val appResult: SharedFlow<AppResult> = _appResult

    /** Forgets the last outcome, so the next screen waits for its own. */
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    fun reset() = _appResult.resetReplayCache()

    /** Applies for access to the app with the reason given. */
    fun onApplyAccessApp(context: Context, app: App?, reason: String, bundleId: String?) {
        val appContext = context.applicationContext
        viewModelScope.launch {
            if (app == null) {
                _appResult.emit(AppResult.NETWORK_FAIL)
                return@launch
            }
            val result = withContext(Dispatchers.IO) { AppSyncNetService.getInstance().applyAccessSync(appContext, app.appId, app.mOrgId, bundleId, reason) }
            // the app now waits for the admin's approval
            if (result.isRequestSuccess) app.mAppAccessType = 0
            _appResult.emit(when {
                result.isRequestSuccess -> AppResult.SUCCESS
                result.resultResponse == null -> AppResult.NETWORK_FAIL
                else -> AppResult(false, result.resultResponse.status)
            })
        }
    }
}
