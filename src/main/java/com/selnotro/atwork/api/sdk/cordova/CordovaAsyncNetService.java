/*
 * Fetches a one-time ticket for web content on a new background thread and answers through a
 * listener on the UI thread. The request URL carries the access token.
 * NetworkHttpResultErrorHandler reads the status, which decides whether the body is parsed for its
 * "ticket" field. A ticket that ends up non-null goes to getUserTokenSuccess; otherwise
 * networkFail gets the status, message and cause.
 */
package com.selnotro.atwork.api.sdk.cordova;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

import org.json.JSONObject;

/** Requests web pages and light apps make through the app, run off the main thread. */
public class CordovaAsyncNetService {

    public interface GetUserTokenListener extends NetWorkFailListener {
        void getUserTokenSuccess(String accessToken);
    }

    /** A one-time ticket for a web page to act as the logged-in user; told on the main thread. */
    public static void getUserToken(Context context, GetUserTokenListener listener) {
        // Built on the calling thread, so the token is read before the request starts.
        String url = String.format(UrlConstantManager.getInstance().getUserTicketUrl(),
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        new Thread(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
            BasicResponseJSON basic = NetworkHttpResultErrorHandler.getHttpStatusInfo(result);
            String ticket = null;
            // The ticket is read only when the network call worked and the server's status is 0;
            // in any other case it stays null and the call is reported as failed.
            if (result.isNetSuccess() && basic.getStatus() == 0) {
                try {
                    ticket = new JSONObject(NetWorkHttpResultHelper.getResultText(result.result)).optString("ticket");
                } catch (Exception e) {
                    // A body that is not a JSON object leaves the ticket null, so the listener is
                    // told of a failure.
                    ticket = null;
                }
            }
            // Java lambdas may only capture effectively final locals, and ticket is reassigned
            // above, so this copy is what the UI-thread lambda reads.
            String userToken = ticket;
            // Posting to the UI handler makes both listener callbacks run on the main thread.
            W6sKt.getUiHandler().post(() -> {
                if (userToken != null) {
                    listener.getUserTokenSuccess(userToken);
                } else {
                    listener.networkFail(new NetWorkFailReason(basic.getStatus(), basic.getMessage(), basic.getCauseByResult()));
                }
            });
        }, "user-ticket").start();
    }
}
