package com.selnotro.atwork.api.sdk.auth;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.auth.model.LoginEndpointPostJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo;
import com.selnotro.atwork.infrastructure.shared.EndPointInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** The login requests made for a screen, told to their listeners. */
public class LoginAsyncNetService {

    private Context mContext;

    public LoginAsyncNetService() {
    }

    public LoginAsyncNetService(Context context) {
        mContext = context;
    }

    /** Told whether the password check passed, or why it could not be made. */
    public interface OnAuthListener extends NetWorkFailListener {
        void onAuth(boolean success);
    }

    /** Told the endpoint was fetched and kept (and whether the client's IP changed), or why not. */
    public interface EndpointListener extends NetWorkFailListener {
        void endpointSuccess(boolean clientIpChange);
    }

    /**
     * Asks the server for this device's IM endpoint (on the calling thread), keeps it and the
     * client IP the server saw, then tells the listener.
     */
    public void endpointSync(LoginEndpointPostJson postJson, EndpointListener listener) {
        LoginUserInfo user = LoginUserInfo.getInstance();
        String url = String.format(UrlConstantManager.getInstance().getEndpointUrl(),
                user.getLoginUserId(mContext), user.getLoginUserAccessToken(mContext));
        JsonObject body = new Gson().toJsonTree(postJson).getAsJsonObject();
        if (postJson.getLocale() != null) {
            body.addProperty("language", postJson.getLocale().toLanguageTag());
        }
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString(), null, null, null);
        EndPointInfo.Endpoint endpoint = null;
        if (result.isNetSuccess()) {
            JsonObject answer = new Gson().fromJson(result.result, JsonObject.class);
            if (answer != null && answer.has("status") && answer.get("status").getAsInt() == 0 && answer.has("result")) {
                endpoint = new Gson().fromJson(answer.get("result"), EndPointInfo.Endpoint.class);
            } else {
                listener.networkFail(new NetWorkFailReason(answer == null || !answer.has("status") ? -1 : answer.get("status").getAsInt(),
                        answer == null || !answer.has("message") ? result.result : answer.get("message").getAsString()));
                return;
            }
        }
        if (endpoint == null) {
            listener.networkFail(new NetWorkFailReason(result.httpStatusCode, result.error));
            return;
        }
        EndPointInfo.getInstance().setCurrentEndpointInfo(mContext, endpoint);
        String clientIp = endpoint.clientIp == null ? "" : endpoint.clientIp;
        boolean clientIpChange = !clientIp.equals(CommonShareInfo.getClientIp(mContext));
        CommonShareInfo.setClientIp(mContext, clientIp);
        listener.endpointSuccess(clientIpChange);
    }
}
