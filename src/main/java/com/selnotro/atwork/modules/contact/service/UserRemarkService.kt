package com.selnotro.atwork.modules.contact.service

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import com.w6s.ctxApp
import java.util.concurrent.ConcurrentHashMap

/** The remarks the logged-in user gave other users, kept per user and loaded at start. */
object UserRemarkService {

    private val remarks = ConcurrentHashMap<String, String>()

    fun init() {
        remarks.clear()
        val userId = LoginUserInfo.getInstance().getLoginUserId(ctxApp)
        if (userId.isNullOrEmpty()) return
        PreferencesUtils.getAll(ctxApp, "sp_user_remark_$userId").forEach { (id, remark) ->
            (remark as? String)?.let { remarks[id] = it }
        }
    }

    fun getRemark(userId: String): String? = remarks[userId]
}
