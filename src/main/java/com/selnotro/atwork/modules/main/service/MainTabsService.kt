package com.selnotro.atwork.modules.main.service

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp
import java.util.concurrent.ConcurrentHashMap

/** The main tabs' order of each user (JSON), kept on the device and loaded at start. */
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

    fun getUserTabs(userId: String): String? =
        userTabs[userId] ?: PreferencesUtils.getString(ctxApp, SP_MAIN_TABS_USER, userId)
}
