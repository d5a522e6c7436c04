/*
 * Looks up employee records through EmployeeAsyncNetService. queryEmp passes its outcome on to the
 * caller's own listener type, and queryLoginCurrentOrgEmp fills in the logged-in user's id and
 * current organisation from LoginUserInfo and PersonalShareInfo.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;

/** The logged-in user's employees. */
public class EmployeeManager {

    /**
     * One instance, created when the class loads; the class holds no other state.
     */
    private static final EmployeeManager INSTANCE = new EmployeeManager();

    public static EmployeeManager getInstance() {
        return INSTANCE;
    }

    /** The user's employee in the organisation. */
    public void queryEmp(Context context, String userId, String orgCode, EmployeeAsyncNetService.QueryEmployeeListener listener) {
        // The service takes orgCode before userId, the reverse of this method's parameters, and
        // the same order is kept in the other two calls.
        EmployeeAsyncNetService.getInstance().queryEmployeeInfo(context, orgCode, userId, new EmployeeAsyncNetService.QueryEmployeeInfoListener() {
            @Override
            public void onSuccess(com.selnotro.atwork.infrastructure.model.Employee employee) {
                listener.onSuccess(employee);
            }

            @Override
            public void networkFail(com.selnotro.atwork.api.sdk.net.model.NetWorkFailReason reason) {
                // The failure reason is split into its error code and message for the caller's
                // listener.
                listener.networkFail(reason.getErrorCode(), reason.getErrorMsg());
            }
        });
    }

    /** The user's employee in the organisation, asked on the calling thread; null when it can't be had. */
    public com.selnotro.atwork.infrastructure.model.Employee queryEmpInSync(Context context, String userId, String orgCode) {
        return EmployeeAsyncNetService.getInstance().queryEmployeeInfoSync(context, orgCode, userId);
    }

    /** The logged-in user's employee in the current organisation. */
    public void queryLoginCurrentOrgEmp(Context context, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        EmployeeAsyncNetService.getInstance().queryEmployeeInfo(context,
                PersonalShareInfo.getInstance().getCurrentOrg(context),
                LoginUserInfo.getInstance().getLoginUserId(context), listener);
    }
}
