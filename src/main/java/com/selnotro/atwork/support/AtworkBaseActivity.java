package com.selnotro.atwork.support;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager;
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter;
import com.selnotro.atwork.modules.route.manager.ActivityStack;
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener;
import com.selnotro.atwork.modules.login.activity.BasicLoginActivity;

/**
 * The base of the app's screens that know about the login: a screen that needs a logged-in user
 * sends a logged-out one to the login screen instead of opening. Each screen stands on the
 * ActivityStack with the area it shows; on resume the biometric lock is checked.
 */
public class AtworkBaseActivity extends BaseActivity implements ILoginFlowListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.INSTANCE.put(this, getBiometricAuthenticationProtectItemTags());
        changeStatusBar();
        if (needLoginStatus() && !LoginUserInfo.getInstance().isLogin(this)) {
            startActivity(new Intent(this, BasicLoginActivity.class));
            finish();
        }
    }

    /** The area of the app this screen shows, which biometric protection may guard; null: none. */
    public BiometricAuthenticationProtectItemType getBiometricAuthenticationProtectItemTag() {
        return null;
    }

    protected List<String> getBiometricAuthenticationProtectItemTags() {
        BiometricAuthenticationProtectItemType tag = getBiometricAuthenticationProtectItemTag();
        return tag == null ? Collections.emptyList() : Collections.singletonList(tag.name());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.INSTANCE.remove(this);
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
        ActivityStack.INSTANCE.put(this, getBiometricAuthenticationProtectItemTags());
        BiometricAuthenticationRouter.INSTANCE.checkBioAuthLockActivate();
        BiometricAuthenticationRouter.INSTANCE.route(this, null);
        if (needLoginStatus() && LoginUserInfo.getInstance().isLogin(this)) {
            String screen = getClass().getSimpleName();
            MultiFactorAuthManager.INSTANCE.showMultiDialogAfterNewDeviceFirstLogin(screen, this, getSupportFragmentManager());
            MultiFactorAuthManager.INSTANCE.showMultiDialog(screen, this, getSupportFragmentManager(), true);
        }
    }

    /** Colours the status bar for this screen; the system's colour unless a screen sets its own. */
    public void changeStatusBar() {
    }

    /** Applies the current skin's colours again (after a skin change). */
    public void applySkin() {
    }

    /** Starts the screen, with the screen change's animation or without it. */
    public void startActivity(Intent intent, boolean animate) {
        startActivity(intent);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
    }
}
