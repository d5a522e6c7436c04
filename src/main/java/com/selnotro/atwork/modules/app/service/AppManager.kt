package com.selnotro.atwork.modules.app.service

import android.content.Context
import com.selnotro.atwork.infrastructure.model.log.behavior.LogItem
import com.selnotro.atwork.infrastructure.model.log.behavior.Type
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.log.service.BehaviorLogService

/** A page opened at a service app's address is logged as a click on that service app. */
fun checkAndPostServiceAppLog(context: Context?, url: String?) {
    if (url.isNullOrEmpty()) return
    val bundle = AppManager.getInstance().queryServiceBundleByUrl(url) ?: return
    BehaviorLogService.getInstance().record(LogItem.Builder().setType(Type.APP_CLICK).setKeyTag(bundle.appId)
        .setClientId(bundle.mBundleId).setClientName(bundle.mTitle).setBegin(BehaviorLogService.getInstance().getCurrentTimeInMillis()))
}
