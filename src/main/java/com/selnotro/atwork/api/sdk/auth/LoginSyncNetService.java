package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.AuthPostJson;
import com.selnotro.atwork.api.sdk.auth.model.AuthResponseJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginPostJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** The login requests, sent on the calling thread; each answer is parsed when the exchange worked. */
public final class LoginSyncNetService {

    private LoginSyncNetService() {
    }

    /** The logged-in user's password check. */
    public static HttpResult auth(Context context, AuthPostJson authPostJson) {
        String url = String.format(UrlConstantManager.getInstance().getUserPasswordVerifyUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(authPostJson), null, null, null);
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, AuthResponseJson.class));
        }
        return httpResult;
    }

    /** A token request (account login): the answer is the session token. */
    public static HttpResult login(LoginPostJson loginPostJson) {
        return postForToken(UrlConstantManager.getInstance().getTokenUrl(), new Gson().toJson(loginPostJson));
    }

    /** Finishes a registration or sets the account's password; the answer logs the device in. */
    public static HttpResult userRegistry(UserRegistryRequestJson requestJson) {
        return postForToken(UrlConstantManager.getInstance().getUserRegistryUrl(), new Gson().toJson(requestJson));
    }

    private static HttpResult postForToken(String url, String body) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body, null, null, null);
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, LoginTokenResponseJSON.class));
        }
        return httpResult;
    }
}
