/*
 * Looks up one employee of an organisation by org code and user id over HTTP. The lookup runs
 * either on a new thread, with the listener told through the UI handler, or on the calling thread
 * with the employee returned. Both build the same URL with the logged-in user's access token and
 * share employee() to decide between an Employee and a failure. The singleton holds no state
 * between calls.
 */
package com.selnotro.atwork.api.sdk.Employee;

import android.content.Context;

import com.google.gson.Gson;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.w6s.W6sKt;

/** Employee requests, run off the main thread; listeners are told on the main thread. */
public class EmployeeAsyncNetService {

    public interface QueryEmployeeInfoListener extends NetWorkFailListener {
        void onSuccess(Employee employee);
    }

    /** The same lookup told by its error code and message. */
    public interface QueryEmployeeListener {
        void onSuccess(Employee employee);

        void networkFail(int errorCode, String errorMsg);
    }

    private static final EmployeeAsyncNetService INSTANCE = new EmployeeAsyncNetService();

    public static EmployeeAsyncNetService getInstance() {
        return INSTANCE;
    }

    /** The user's employee in the organisation. */
    public void queryEmployeeInfo(Context context, String orgCode, String userId, QueryEmployeeInfoListener listener) {
        // Fills the template in order: org code, user id, then the token, which is read on the
        // calling thread before the worker starts.
        String url = String.format(UrlConstantManager.getInstance().getEmployeeUrl(), orgCode, userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // Each call starts its own thread, so concurrent lookups run independently.
        new Thread(() -> {
            HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
            BasicResponseJSON basic = NetworkHttpResultErrorHandler.getHttpStatusInfo(result);
            Employee employee = employee(result, basic);
            W6sKt.getUiHandler().post(() -> {
                if (employee != null) {
                    listener.onSuccess(employee);
                } else {
                    // The reason carries the status and message that getHttpStatusInfo read from
                    // the same result.
                    listener.networkFail(new NetWorkFailReason(basic.getStatus(), basic.getMessage(), basic.getCauseByResult()));
                }
            });
        }, "employee-query").start();
    }

    /** The user's employee in the organisation, asked on the calling thread; null when it can't be had. */
    public Employee queryEmployeeInfoSync(Context context, String orgCode, String userId) {
        String url = String.format(UrlConstantManager.getInstance().getEmployeeUrl(), orgCode, userId,
                LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // Blocks the calling thread until the answer arrives.
        HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(url, null, null);
        return employee(result, NetworkHttpResultErrorHandler.getHttpStatusInfo(result));
    }

    private static Employee employee(HttpResult result, BasicResponseJSON basic) {
        // Success needs both a network success and status 0; any other status, for example 1,
        // gives null even when the exchange itself worked. Only then is the result text parsed by
        // Gson into an Employee.
        return result.isNetSuccess() && basic.getStatus() == 0
                ? new Gson().fromJson(NetWorkHttpResultHelper.getResultText(result.result), Employee.class) : null;
    }
}
