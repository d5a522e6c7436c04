package com.selnotro.atwork.api.sdk.users;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.infrastructure.model.user.User;

/** The user requests made for a screen, told to their listeners. */
public class UserAsyncNetService {

    /** Told the user asked for, or why they could not be had. */
    public interface OnQueryUserListener extends NetWorkFailListener {
        void onSuccess(User user);
    }

    /** Told the user asked for by id. */
    public static class QueryUserCallback {
        public void onSuccess(User user) {
        }
    }
}
