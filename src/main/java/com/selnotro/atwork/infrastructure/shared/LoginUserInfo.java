package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The logged-in user (id, username, access token), kept across starts. */
public class LoginUserInfo {

    private static final String SP_LOGIN_USER = "sp_login_user";
    private static final LoginUserInfo INSTANCE = new LoginUserInfo();

    public static LoginUserInfo getInstance() {
        return INSTANCE;
    }

    public boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getLoginUserAccessToken(context)) && !TextUtils.isEmpty(getLoginUserId(context));
    }

    public String getLoginUserId(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "user_id", "");
    }

    public String getLoginUserUserName(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "username", "");
    }

    /** Keeps the user a login answered with. */
    public void updateLoginUser(Context context, String userId, String username, String accessToken) {
        PreferencesUtils.putString(context, SP_LOGIN_USER, "user_id", userId);
        PreferencesUtils.putString(context, SP_LOGIN_USER, "username", username);
        PreferencesUtils.putString(context, SP_LOGIN_USER, "access_token", accessToken);
    }

    /** The user's display name, as a login or profile answer gave it; the username until then. */
    public void updateLoginUserName(Context context, String name) {
        PreferencesUtils.putString(context, SP_LOGIN_USER, "name", name);
    }

    public LoginUserBasic getLoginUserBasic(Context context) {
        LoginUserBasic basic = new LoginUserBasic();
        basic.mUserId = getLoginUserId(context);
        basic.mUsername = getLoginUserUserName(context);
        basic.mName = PreferencesUtils.getString(context, SP_LOGIN_USER, "name", basic.mUsername);
        return basic;
    }

    public String getLoginUserAccessToken(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "access_token", "");
    }
}
