package com.selnotro.atwork.support;

import android.content.Intent;
import android.os.Bundle;

import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager;
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener;
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity;

/**
 * The base of the app's screens that know about the login: a screen that needs a logged-in user
 * sends a logged-out one to the login screen instead of opening.
 */
public class AtworkBaseActivity extends BaseActivity implements ILoginFlowListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needLoginStatus() && !LoginUserInfo.getInstance().isLogin(this)) {
            startActivity(new Intent(this, BasicLoginActivity.class));
            finish();
        }
    }

    /** The screen is part of the login (opened before anyone is logged in). */
    @Override
    public boolean isInLoginFlow() {
        return false;
    }

    /** The screen shows only to a logged-in user. */
    public boolean needLoginStatus() {
        return true;
    }

    /** A logged-in screen asks for the second factor when the user source's rules want one now. */
    @Override
    protected void onResume() {
        super.onResume();
        if (needLoginStatus() && LoginUserInfo.getInstance().isLogin(this)) {
            String screen = getClass().getSimpleName();
            MultiFactorAuthManager.INSTANCE.showMultiDialogAfterNewDeviceFirstLogin(screen, this, getSupportFragmentManager());
            MultiFactorAuthManager.INSTANCE.showMultiDialog(screen, this, getSupportFragmentManager(), true);
        }
    }
}
