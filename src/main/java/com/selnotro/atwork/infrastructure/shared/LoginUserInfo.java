package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/** The logged-in user (id, username, access token), kept across starts. */
public class LoginUserInfo {

    private static final String SP_LOGIN_USER = "sp_login_user";
    private static final LoginUserInfo INSTANCE = new LoginUserInfo();

    /** Offline messages are being pulled from the server right now. */
    private volatile boolean offlinePulling;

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

    public LoginUserBasic getLoginUserBasic(Context context) {
        LoginUserBasic basic = new LoginUserBasic();
        basic.mUserId = getLoginUserId(context);
        basic.userId = basic.mUserId;
        basic.mUsername = getLoginUserUserName(context);
        String name = getLoginUserName(context);
        basic.mName = TextUtils.isEmpty(name) ? basic.mUsername : name;
        basic.mDomainId = getLoginUserDomainId(context);
        return basic;
    }

    /** The domain the user logged into: the app's configured domain. */
    public String getLoginUserDomainId(Context context) {
        return AtworkConfig.DOMAIN_ID;
    }

    public String getLoginUserAccessToken(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "access_token", "");
    }

    /** The logged-in user's display name, "" when not known. */
    public String getLoginUserName(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "name", "");
    }

    /** Keeps the logged-in user's display name, as their profile gives it. */
    public void updateLoginUserName(Context context, String name) {
        PreferencesUtils.putString(context, SP_LOGIN_USER, "name", name);
    }

    /** The logged-in user's avatar (a media id or URL), "" when not known. */
    public String getLoginUserAvatar(Context context) {
        return PreferencesUtils.getString(context, SP_LOGIN_USER, "avatar", "");
    }

    /** Logs the user out on this device: the access token is dropped, the user id kept. */
    public void clearLoginToken(Context context) {
        PreferencesUtils.remove(context, SP_LOGIN_USER, "access_token");
    }

    /** Forgets the logged-in user on this device (a new login follows). */
    public void clear(Context context) {
        PreferencesUtils.clear(context, SP_LOGIN_USER);
    }

    public boolean isOfflinePulling() {
        return offlinePulling;
    }

    public void setOfflinePulling(boolean pulling) {
        offlinePulling = pulling;
    }

    /** The offline pull under the name its flow sets it by. */
    public boolean getOfflineIsPulling() {
        return offlinePulling;
    }

    public void setOfflineIsPulling(boolean pulling) {
        offlinePulling = pulling;
    }

    /** The last offline pull missed a session (or the session list): the next connection pulls again. */
    private volatile boolean offlinePullingError;

    public boolean getOfflinePullingError() {
        return offlinePullingError;
    }

    public void setOfflinePullingError(boolean error) {
        offlinePullingError = error;
    }

    /** Each chat's translation and sync settings of the logged-in user, by the chat's id. */
    private String sessionSettings(Context context) {
        return "sp_session_settings_" + getLoginUserId(context);
    }

    /** Whether the chat's messages are translated (the chat's translation switch). */
    public boolean getSessionTranslationStatus(Context context, String sessionId) {
        return PreferencesUtils.getBoolean(context, sessionSettings(context), "translation_status_" + sessionId, false);
    }

    public void setSessionTranslationStatus(Context context, String sessionId, boolean on) {
        PreferencesUtils.putBoolean(context, sessionSettings(context), "translation_status_" + sessionId, on);
    }

    /** The value of the language the chat's messages are translated into (TranslateLanguage), 0 (Chinese) until one is chosen. */
    public int getSessionTranslationName(Context context, String sessionId) {
        return PreferencesUtils.getInt(context, sessionSettings(context), "translation_name_" + sessionId, 0);
    }

    public void setSessionTranslationName(Context context, String sessionId, int languageValue) {
        PreferencesUtils.putInt(context, sessionSettings(context), "translation_name_" + sessionId, languageValue);
    }

    /** A language was picked for the chat's translation (the language dialog). */
    public boolean getSessionTranslation(Context context, String sessionId) {
        return PreferencesUtils.getBoolean(context, sessionSettings(context), "translation_" + sessionId, false);
    }

    public void setSessionTranslation(Context context, String sessionId) {
        PreferencesUtils.putBoolean(context, sessionSettings(context), "translation_" + sessionId, true);
    }

    /** Whether the one-to-one chat is synced with WeChat. */
    public boolean getWeChatConversationSettings(Context context, String sessionId) {
        return PreferencesUtils.getBoolean(context, sessionSettings(context), "wechat_sync_" + sessionId, false);
    }

    public void setWeChatConversationSettings(Context context, String sessionId, boolean synced) {
        PreferencesUtils.putBoolean(context, sessionSettings(context), "wechat_sync_" + sessionId, synced);
    }
}
