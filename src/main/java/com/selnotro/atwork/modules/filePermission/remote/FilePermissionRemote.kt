@file:JvmName("FilePermissionRemote")

package com.selnotro.atwork.modules.filePermission.remote

import android.content.Context
import com.google.gson.JsonObject
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.utils.JsonUtil

/**
 * Whether the user is in the file-permission scope of the type (the server's
 * `file-permissions/scope` answer, url formatted with type, user id and token); false when the
 * server can't tell.
 */
fun remoteQueryFilePermissionScopeSync(context: Context, url: String, type: String, userId: String?): Boolean {
    val httpResult = HttpURLConnectionComponent.getInstance().getHttp(String.format(url, type, userId.orEmpty(), LoginUserInfo.getInstance().getLoginUserAccessToken(context)))
    if (!httpResult.isNetSuccess) {
        return false
    }
    val answer = JsonUtil.fromJson(httpResult.result, JsonObject::class.java) ?: return false
    return answer.get("status")?.asInt == 0 && answer.get("result")?.asBoolean == true
}
