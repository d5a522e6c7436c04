package com.selnotro.atwork.modules.main.service

import android.content.Context
import com.selnotro.atwork.api.sdk.main.setUserNavbarsSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.main.MainTabData
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.util.concurrent.ConcurrentHashMap

/** The order each user gave the main tabs (MainTabData JSON): kept on the device and sent to the server. */
object MainTabsService {

    private const val SP_MAIN_TABS_USER = "sp_main_tabs_user"

    private val userTabs = ConcurrentHashMap<String, String>()

    /** Loads the logged-in user's tab order. */
    fun init() {
        userTabs.clear()
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        if (userId.isNullOrEmpty()) return
        PreferencesUtils.getString(ctxApp, SP_MAIN_TABS_USER, userId)?.let { userTabs[userId] = it }
    }

    /** The user's tab order, null when the user gave none. */
    fun getUserTabs(userId: String): MainTabData? {
        val json = userTabs[userId] ?: PreferencesUtils.getString(ctxApp, SP_MAIN_TABS_USER, userId) ?: return null
        return JsonUtil.fromJson(json, MainTabData::class.java)
    }

    /** Keeps the user's order, then sends it to the server; emits once the server took it. */
    fun setUserTabsFlow(context: Context, userId: String, json: String): Flow<Boolean> = flow {
        userTabs[userId] = json
        PreferencesUtils.putString(context, SP_MAIN_TABS_USER, userId, json)
        val httpResult = setUserNavbarsSync(context, userId, json)
        if (!httpResult.isRequestSuccess) {
            throw NetworkHttpResultErrorHandler.toException(httpResult)
        }
        emit(true)
    }.flowOn(Dispatchers.IO)
}
