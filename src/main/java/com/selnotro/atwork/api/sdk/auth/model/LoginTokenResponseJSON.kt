package com.selnotro.atwork.api.sdk.auth.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.w6s.ctxApp

/** The answer of a login: the session token of the user (client id) it logged in. */
class LoginTokenResponseJSON : BasicResponseJSON() {

    @SerializedName("result")
    var loginToken: LoginToken = LoginToken()

    /** Keeps the session: the user id and access token, the username as known so far. */
    fun saveToShared(context: Context?) {
        val ctx = context ?: ctxApp
        LoginUserInfo.getInstance().updateLoginUser(
            ctx,
            loginToken.clientId,
            LoginUserInfo.getInstance().getLoginUserUserName(ctx),
            loginToken.accessToken
        )
    }
}

class LoginToken {

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    /** The logged-in user's id. */
    @SerializedName("client_id")
    var clientId: String? = null

    @SerializedName("domain_id")
    var domainId: String? = null

    @SerializedName("issued_time")
    var issuedTime: Long = 0

    @SerializedName("expire_time")
    var expireTime: Long = 0

    /** The user still has the initial password an administrator gave (or none) and must set one. */
    @SerializedName("init_password")
    var initPassword: Boolean = false

    fun needInitPwd(): Boolean = initPassword
}
