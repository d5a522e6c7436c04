package com.selnotro.atwork.api.sdk.auth;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;

/** The login requests made for a screen, told to their listeners. */
public class LoginAsyncNetService {

    /** Told whether the password check passed, or why it could not be made. */
    public interface OnAuthListener extends NetWorkFailListener {
        void onAuth(boolean success);
    }
}
