package com.selnotro.atwork.support;

import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity;

/**
 * The base of the app's screens that know about the login: a screen that needs a logged-in user
 * sends a logged-out one to the login screen instead of opening.
 */
public class AtworkBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needLoginStatus() && !LoginUserInfo.getInstance().isLogin(this)) {
            startActivity(new Intent(this, BasicLoginActivity.class));
            finish();
        }
    }

    /** The screen is part of the login (opened before anyone is logged in). */
    public boolean isInLoginFlow() {
        return false;
    }

    /** The screen shows only to a logged-in user. */
    public boolean needLoginStatus() {
        return true;
    }
}
