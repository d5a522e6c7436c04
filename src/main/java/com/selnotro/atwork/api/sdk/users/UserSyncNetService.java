/*
 * Fetches the logged-in user's profile on the calling thread. queryLoginUser fills the profile URL
 * format with the login user's id and access token from LoginUserInfo, then performs a GET through
 * HttpURLConnectionComponent. On a network-level success, it passes the answer parsed as
 * UserResponseJson back into the same HttpResult.
 */
package com.selnotro.atwork.api.sdk.users;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.responseJson.UserResponseJson;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** The user requests, sent on the calling thread. */
public final class UserSyncNetService {

    /**
     * Private, because the class holds only a static call and a listener type.
     */
    private UserSyncNetService() {
    }

    /** Told that the chat's settings were changed on the server, or why not. */
    public interface OnUserConversationsListener extends com.selnotro.atwork.api.sdk.NetWorkFailListener {
        void onSetConversationsSuccess();
    }

    /** The logged-in user's profile. */
    public static HttpResult queryLoginUser(Context context) {
        String url = String.format(UrlConstantManager.getInstance().getUserProfileUrl(),
                LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
        // A failed exchange is returned as is, without parsing.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, UserResponseJson.class));
        }
        return httpResult;
    }
}
