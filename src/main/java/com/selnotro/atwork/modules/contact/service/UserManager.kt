package com.selnotro.atwork.modules.contact.service

import android.content.Context
import android.util.LruCache
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.users.UserSyncNetService
import com.selnotro.atwork.api.sdk.users.responseJson.UserResponseJson
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.user.User
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.velbevan.db.service.repository.UserRepository
import com.w6s.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The contacts' users held in memory for quick display, emptied at each start. */
object UserManager {

    /** User JSON by user id. */
    val userCache = LruCache<String, String>(500)

    @JvmStatic
    fun getInstance(): UserManager = this

    fun initUserManager() {
        userCache.evictAll()
    }

    /** The user as kept on this device; null when not kept. */
    fun queryLocalUser(userId: String?): User? = UserRepository.getInstance().queryUserById(userId)

    /** Fetches the logged-in user's profile and keeps it (the login info takes its username); null when it could not be had. */
    @JvmStatic
    fun queryLoginUserSync(context: Context): User? = keepLoginUser(context, UserSyncNetService.queryLoginUser(context))

    /** The logged-in user's profile a request answered, kept; null when it failed. */
    fun keepLoginUser(context: Context, result: HttpResult): User? {
        val user = (result.resultResponse as? UserResponseJson)?.user?.takeIf { result.isRequestSuccess } ?: return null
        UserRepository.getInstance().insertUser(user)
        val loginUserInfo = LoginUserInfo.getInstance()
        loginUserInfo.updateLoginUser(context, user.mUserId, user.mUsername, loginUserInfo.getLoginUserAccessToken(context))
        loginUserInfo.updateLoginUserName(context, user.mName)
        return user
    }

    /** queryLoginUserSync in the background; the listener is told on the main thread. */
    @JvmStatic
    fun queryLoginUserRemoteCallback(context: Context, listener: BaseCallBackNetWorkListener) {
        val appContext = context.applicationContext
        scope.launch {
            val result = withContext(Dispatchers.IO) { UserSyncNetService.queryLoginUser(appContext) }
            if (keepLoginUser(appContext, result) != null) {
                listener.onSuccess()
            } else {
                NetworkHttpResultErrorHandler.handleHttpError(NetworkHttpResultErrorHandler.toException(result), listener)
            }
        }
    }

    /** The user by id: as kept on this device, else a user of that id; told on the main thread. */
    fun queryUserByUserId(context: Context?, userId: String?, domainId: String?, callback: (User?) -> Unit) {
        scope.launch {
            val user = withContext(Dispatchers.IO) { queryLocalUser(userId) } ?: User().apply { mUserId = userId; mUsername = userId; mDomainId = domainId }
            callback(user)
        }
    }

    fun queryUserByUserId(context: Context?, userId: String?, domainId: String?, callback: UserAsyncNetService.QueryUserCallback) =
        queryUserByUserId(context, userId, domainId) { user: User? -> callback.onSuccess(user) }

    /** Another user's card (GET contacts/<id>) in the background; the listener is told on the main thread. */
    fun queryUserByUserId(context: Context, userId: String, domainId: String, listener: UserAsyncNetService.OnQueryUserListener) {
        val appContext = context.applicationContext
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                val url = UrlConstantManager.getInstance().verifyW6sApiUrl() + "contacts/" + userId + "?domain_id=" + domainId +
                    "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(appContext)
                HttpURLConnectionComponent.getInstance().getHttp(url, null, null).also {
                    if (it.isNetSuccess) it.result(NetGsonHelper.fromNetJson(it.result, UserResponseJson::class.java))
                }
            }
            val user = (result.resultResponse as? UserResponseJson)?.user?.takeIf { result.isRequestSuccess }
            if (user != null) listener.onSuccess(user) else listener.networkFail(NetWorkFailReason(result.httpStatusCode, result.error))
        }
    }
}
