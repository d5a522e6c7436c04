package com.selnotro.atwork.modules.chat.util

import com.selnotro.atwork.services.ImSocketService
import com.selnotro.atwork.services.clearEndpointCache
import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.selnotro.atwork.W6sApplication
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.DeviceUtil
import com.selnotro.atwork.infrastructure.utils.Logger
import com.selnotro.atwork.modules.contact.service.UserManager
import com.velbevan.workplus.notification.UpsManager
import com.w6s.ctxApp
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Locale
import java.util.TimeZone

/** App-wide actions: device settings, logout, exit. */
object ApplicationHelper {

    /**
     * Tells the server this device's settings for the logged-in user (language, time zone, push
     * token, device name), in the background; with nobody logged in there is nothing to tell.
     */
    @JvmStatic
    fun modifyDeviceSettings() {
        val context = ctxApp
        if (!LoginUserInfo.getInstance().isLogin(context)) {
            return
        }
        scope.launch(Dispatchers.IO) {
            val result = modifyDeviceSettingsSync(context)
            Logger.i("[device]", "[device] modify settings -> ${result.isRequestSuccess}")
        }
    }

    internal fun modifyDeviceSettingsSync(context: Context): HttpResult {
        val userInfo = LoginUserInfo.getInstance()
        val url = UrlConstantManager.getInstance().modifyDeviceSettingsUrl.format(
            userInfo.getLoginUserId(context), AtworkConfig.getDeviceId(), userInfo.getLoginUserAccessToken(context)
        )
        val settings = JSONObject()
            .put("language", Locale.getDefault().toLanguageTag())
            .put("time_zone", TimeZone.getDefault().id)
            .put("push_token", UpsManager.UpsInstance.getInstance().pushToken.orEmpty())
            .put("device_name", DeviceUtil.getShowName())
        return HttpURLConnectionComponent.getInstance().postHttp(url, settings.toString())
    }

    /** The logged-in user as kept on this device; null when not kept. */
    /** The logged-in user as kept on this device (localResult), without asking the server. */
    class LoginUserResult(val localResult: User?)

    @JvmStatic
    fun getLoginUserResultSync(): LoginUserResult = LoginUserResult(getLoginUserSync())

    @JvmStatic
    fun getLoginUserSync(): User? = UserManager.queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(ctxApp))

    /** The logged-in user: as kept on this device, else from the server (and kept); told on the main thread. */
    @JvmStatic
    fun getLoginUser(listener: UserAsyncNetService.OnQueryUserListener) {
        val context = ctxApp
        UserManager.queryLocalUser(LoginUserInfo.getInstance().getLoginUserId(context))?.let {
            listener.onSuccess(it)
            return
        }
        scope.launch {
            val result = withContext(Dispatchers.IO) { UserSyncNetService.queryLoginUser(context) }
            val user = UserManager.keepLoginUser(context, result) ?: return@launch NetworkHttpResultErrorHandler.handleHttpError(NetworkHttpResultErrorHandler.toException(result), listener)
            listener.onSuccess(user)
        }
    }

    /** A string of the app's resources, formatted with the arguments. */
    @JvmStatic
    fun getResourceString(@StringRes resId: Int, vararg formatArgs: Any?): String = ctxApp.getString(resId, *formatArgs)

    /** Logs the user out: the session token is dropped and the user's in-memory data cleared. */
    @JvmStatic
    fun logoutClearData() {
        LoginUserInfo.getInstance().clearLoginToken(ctxApp)
        UserManager.initUserManager()
        // the user goes offline; the next user gets an endpoint (and secret) of their own
        ImSocketService.closeConnection()
        clearEndpointCache()
    }

    @JvmStatic
    fun exitAll(activity: Activity, killApp: Boolean) {
        W6sApplication.exitAll(activity, killApp)
    }
}
