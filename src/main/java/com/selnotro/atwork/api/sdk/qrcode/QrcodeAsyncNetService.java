/*
 * Sends this device's action on a QR login code as a POST whose JSON body names the action.
 * qrLogin runs qrLoginSync on a high-priority pool thread and posts the outcome to the main
 * thread. A request success passes the parsed answer to the listener; anything else becomes a
 * NetWorkFailReason built from the error handler's status and message plus the raw answer text.
 */
package com.selnotro.atwork.api.sdk.qrcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.qrcode.responseModel.QrCodeAuthResponse;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/** QR login (another client logs in by this device scanning its code): the requests, answered on the main thread. */
public class QrcodeAsyncNetService {

    /** This device scanned the code ("" action); then it confirms ("confirm") or cancels ("cancel") the login. */
    public static final String ACTION_SCAN = "";
    public static final String ACTION_CONFIRM = "confirm";
    public static final String ACTION_CANCEL = "cancel";

    private static final QrcodeAsyncNetService INSTANCE = new QrcodeAsyncNetService();

    /**
     * Created once on the main looper, so every listener call runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static QrcodeAsyncNetService getInstance() {
        return INSTANCE;
    }

    public interface OnQrLoginListener extends NetWorkFailListener {
        void success(BasicResponseJSON response);
    }

    /** Tells the server what the logged-in user does with the QR login code (its id). */
    public void qrLogin(Context context, String id, String action, OnQrLoginListener listener) {
        // The application context keeps the background task from holding the caller's context.
        Context appContext = context.getApplicationContext();
        HighPriorityCachedTreadPoolExecutor.getInstance().execute(() -> {
            HttpResult httpResult = qrLoginSync(appContext, id, action);
            mainHandler.post(() -> {
                if (httpResult.isRequestSuccess()) {
                    listener.success(httpResult.resultResponse);
                } else {
                    // The status and message come from the error handler, while the raw answer
                    // text is kept as the cause.
                    BasicResponseJSON info = NetworkHttpResultErrorHandler.getHttpStatusInfo(httpResult);
                    listener.networkFail(new NetWorkFailReason(info.getStatus(), info.getMessage(), httpResult.result));
                }
            });
        });
    }

    /**
     * Blocking; resultResponse is set only when the exchange succeeded at the network level.
     */
    public HttpResult qrLoginSync(Context context, String id, String action) {
        String url = String.format(UrlConstantManager.getInstance().getQrLoginUrl(), id,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        JSONObject body = new JSONObject();
        try {
            // A null action is sent as the scan action.
            body.put("action", action == null ? ACTION_SCAN : action);
        } catch (JSONException e) {
            // The checked exception is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        // The body is plain JSON with no object behind it, so requestBody is null. The cast picks
        // the overload taking a header map, which goes through the device-secret retry.
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString(), null, (java.util.Map<String, String>) null);
        // On network failure no answer is parsed, so resultResponse stays null and
        // isRequestSuccess is false.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, QrCodeAuthResponse.class));
        }
        return httpResult;
    }
}
