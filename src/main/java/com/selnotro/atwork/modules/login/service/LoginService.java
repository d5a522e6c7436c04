package com.selnotro.atwork.modules.login.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.BaseCallBackResultListener;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.auth.DeviceAuthService;
import com.selnotro.atwork.api.sdk.auth.LoginSyncNetService;
import com.selnotro.atwork.api.sdk.auth.model.LoginPostJson;
import com.selnotro.atwork.api.sdk.auth.model.LoginTokenResponseJSON;
import com.selnotro.atwork.api.sdk.auth.model.LoginWithFaceBioRequest;
import com.selnotro.atwork.api.sdk.auth.model.UserRegistryRequestJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.DeviceUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.infrastructure.utils.rom.RomUtil;
import com.selnotro.atwork.infrastructure.utils.root.RootSniffer;
import com.selnotro.atwork.modules.auth.MultiFactorAuthManager;
import com.selnotro.atwork.modules.auth.data.remote.BiometricNetApiKt;
import com.selnotro.atwork.modules.contact.service.UserManager;
import com.selnotro.atwork.modules.login.LoginAuthGenerator;
import com.selnotro.atwork.modules.login.listener.LoginNetListener;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Logs a user in (account and password, face), finishes a registration, and keeps what a login
 * brings: the session, the user's profile and the domain's settings. Requests run off the main
 * thread; listeners are told on it.
 */
public class LoginService {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public LoginService(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Account login: the password is encrypted for the server when login encryption is on. */
    public void login(String username, String password, String secureCode, LoginNetListener listener) {
        EXECUTOR.execute(() -> {
            LoginPostJson request = new LoginPostJson();
            request.clientId = username;
            try {
                if (AtworkConfig.OPEN_LOGIN_ENCRYPTION) {
                    request.clientSecretEncrypt = true;
                    request.clientSecret = LoginAuthGenerator.generateEncryptedSecret(mContext, password);
                } else {
                    request.clientSecret = password;
                }
            } catch (Exception e) {
                fail(e, listener);
                return;
            }
            if (!StringUtils.isEmpty(secureCode)) {
                request.secureCode = secureCode;
            }
            loginSync(request, username, password, listener);
        });
    }

    /** Face login: the face result stands for the password. */
    public void loginWithFaceBio(LoginWithFaceBioRequest request, LoginNetListener listener) {
        EXECUTOR.execute(() -> loginSync(request, request.clientId, null, listener));
    }

    private void loginSync(LoginPostJson request, String username, String password, LoginNetListener listener) {
        fillDevice(request);
        HttpResult result = LoginSyncNetService.login(request);
        mMainHandler.post(() -> listener.onLoginGetHttpResult(result));
        if (!result.isRequestSuccess()) {
            fail(NetworkHttpResultErrorHandler.toException(result), listener);
            return;
        }
        refreshLoginLocalInfoSync(result, username, username, password);
        DeviceAuthService.updateDeviceAuthKey(mContext);
        LoginTokenResponseJSON response = (LoginTokenResponseJSON) result.resultResponse;
        String clientId = response.getLoginToken().getClientId();
        boolean needInitPwd = response.getLoginToken().needInitPwd();
        mMainHandler.post(() -> listener.loginSuccess(clientId == null ? "" : clientId, needInitPwd));
    }

    /** Finishes a registration or sets the account's password; the answer logs this device in. */
    public void setPassWordByUser(UserRegistryRequestJson requestJson, BaseCallBackResultListener listener) {
        EXECUTOR.execute(() -> {
            HttpResult result = LoginSyncNetService.userRegistry(requestJson);
            if (result.isRequestSuccess()) {
                mMainHandler.post(() -> listener.onSuccess(result));
            } else {
                fail(NetworkHttpResultErrorHandler.toException(result), listener);
            }
        });
    }

    /**
     * Keeps what a successful login answered: the session token and the username the user logged
     * in with, then the user's profile, the domain's settings as the server has them now and the
     * second-factor rules of the user's source.
     */
    public void refreshLoginLocalInfoSync(HttpResult result, String loginUsername, String realLoginUsername, String password) {
        LoginTokenResponseJSON response = (LoginTokenResponseJSON) result.resultResponse;
        response.saveToShared(mContext);
        LoginUserInfo.getInstance().updateLoginUser(mContext, response.getLoginToken().getClientId(),
                realLoginUsername, response.getLoginToken().getAccessToken());
        UserManager.queryLoginUserSync(mContext);
        DomainSettingsManager.getInstance().requestDomainSettingsSync(mContext);
        // the second-factor rules of the user's source, before the first screen asks for them
        try {
            MultiFactorAuthManager.INSTANCE.setUserSourceSecurity(BiometricNetApiKt.remoteUserSourceSecuritySync(mContext).getSecuritySettings());
        } catch (Exception e) {
            MultiFactorAuthManager.INSTANCE.clearCacheSecuritySettings();
        }
    }

    /** The device that logs in, as the token request tells the server. */
    private void fillDevice(LoginPostJson request) {
        String romChannel = RomUtil.getRomChannel();
        if (!StringUtils.isEmpty(romChannel)) {
            request.channelVendor = romChannel;
            request.channelId = AppUtil.getPackageName(mContext);
        }
        request.productVersion = AppUtil.getVersionName(mContext);
        request.domainId = AtworkConfig.DOMAIN_ID;
        request.devicePlatform = "Android";
        request.deviceId = AtworkConfig.getDeviceId();
        request.systemVersion = Build.VERSION.RELEASE;
        request.systemModel = Build.MODEL;
        request.deviceName = DeviceUtil.getShowName();
        request.deviceSystemInfo = "Android " + Build.VERSION.RELEASE;
        request.channelName = AtworkConfig.APN_PUSH_CHANNEL;
        request.rooted = RootSniffer.isRoot(mContext);
        if (PersonalShareInfo.getInstance().isPCOnline(mContext)) {
            request.silently = PersonalShareInfo.getInstance().isDeviceOnlineMuteMode(mContext);
        }
        String configuration = String.format("%s_CLIENT_ORGCODE_QUALIFIERS", BeeWorks.getInstance().config.profile);
        request.clientQualifiers = DomainSettingsManager.getInstance().getEnvSettingValueOrNull(configuration.toUpperCase(Locale.ROOT));
    }

    private void fail(Throwable throwable, NetWorkFailListener listener) {
        mMainHandler.post(() -> NetworkHttpResultErrorHandler.handleHttpError(throwable, listener));
    }
}
