package com.selnotro.atwork.modules.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.modules.dev.activity.DevSettingActivity;
import com.selnotro.atwork.support.BackHandledFragment;
import com.w6s.W6sKt;

/**
 * The base of the login screens: once the screen shows it asks the server for the domain's
 * settings again (registration, code channels, the server version that turns on code login) and
 * tells the screen when they are in.
 */
public abstract class BaseLoginFragment extends BackHandledFragment {

    /** The remembered user's avatar. */
    abstract ImageView getAvatarIv();

    /** The domain's settings were fetched (or the fetch ended): the screen follows them. */
    public abstract void onDomainSettingChange();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshDomainSettings();
    }

    /** Fetches the domain's settings in the background; the screen hears of them on the main thread. */
    protected void refreshDomainSettings() {
        Thread fetch = new Thread(() -> {
            DomainSettingsManager.getInstance().requestDomainSettingsSync(W6sKt.getCtxApp());
            W6sKt.getUiHandler().post(() -> {
                if (isAdded()) {
                    onDomainSettingChange();
                }
            });
        }, "login-domain-settings");
        fetch.start();
    }

    /** The settings of how messages sync (the developer options). */
    protected void openSyncMessageSetting() {
        startActivity(DevSettingActivity.getIntent(mActivity));
    }
}
