/*
 * Fetches the domain's launcher icon plans over HTTP, stores them, then calls
 * AndroidLaunchIconUpdateW6sService to check them against the icon in use. checkLauncherIconPlans
 * runs the blocking query on the IO dispatcher of the activity's coroutine scope, and the plans
 * are stored before the update check is called. A failed query stops the chain and leaves the
 * plans stored earlier untouched.
 */
package com.selnotro.atwork.modules.androidLauncherIcon.service

import android.app.Activity
import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.model.launcherIcon.LauncherAppUpdateIcon
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.androidLauncherIcon.local.LauncherIconLocalData
import com.velbevan.ktx.coroutine.getCoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The response body holds the status fields from BasicResponseJSON plus the plan list under
 * "result".
 */
class LauncherIconPlansResponse : BasicResponseJSON() {
    @SerializedName("result")
    var result: List<LauncherAppUpdateIcon>? = null
}

/** The domain's launcher icon plans: fetched from the server and kept, then checked against the icon in use. */
object LauncherIconPlansService {

    /** The plans the server gives now, null when it can't be asked. */
    fun queryLauncherIconPlansSync(context: Context): List<LauncherAppUpdateIcon>? {
        // The URL template is filled with the domain id first and the user's access token second.
        val url = String.format(UrlConstantManager.getInstance().launcherIconPlansUrl,
            AtworkConfig.DOMAIN_ID, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
        if (!httpResult.isNetSuccess) return null
        val response = NetGsonHelper.fromNetJson(httpResult.result, LauncherIconPlansResponse::class.java)
        // A parsed response counts only with status 0; any other status, or a body that fails to
        // parse, yields null, the same as a network failure.
        return response?.takeIf { it.status == 0 }?.result
    }

    /** Fetches and keeps the plans, then lets the icon follow them. */
    fun checkLauncherIconPlans(activity: Activity) {
        activity.getCoroutineScope().launch(Dispatchers.IO) {
            val plans = queryLauncherIconPlansSync(activity) ?: return@launch
            Logger.i("[LauncherIcon]", "[LauncherIcon] plans: ${plans.map { it.iconCode }}")
            LauncherIconLocalData.setAppIconRemoteSettings(activity, plans)
            AndroidLaunchIconUpdateW6sService.checkRemoteLauncherAppIconUpdate(activity)
        }
    }
}
