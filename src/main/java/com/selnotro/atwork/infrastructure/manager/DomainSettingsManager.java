package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesSyncNetService;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.CommonUsingSetting;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.FilePermissionSetting;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.GlobalSettings;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.PasswordStrength;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.SecuritySettings;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.AppUtil;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.w6s.W6sKt;
import com.w6s.base.BasicApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The settings of the current domain as last fetched from the server, kept across starts. */
public class DomainSettingsManager {

    private static final String SP_DOMAIN_SETTINGS = "sp_domain_settings";
    private static final String KEY_DOMAIN_SETTINGS = "domain_settings";

    private static final DomainSettingsManager INSTANCE = new DomainSettingsManager();

    private DomainSettings domainSettings;

    public static DomainSettingsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void updateDomainSettings(Context context, DomainSettings settings) {
        domainSettings = settings;
        // the app-wide copy (BasicApplication.domainSetting) follows the fetched settings
        BasicApplication.sDomainSettings = settings;
        PreferencesUtils.putObject(context, SP_DOMAIN_SETTINGS, KEY_DOMAIN_SETTINGS, settings);
    }

    /** The saved settings, null before the first fetch. */
    public synchronized DomainSettings getDomainSettings() {
        if (domainSettings == null) {
            domainSettings = PreferencesUtils.getObject(W6sKt.getCtxApp(), SP_DOMAIN_SETTINGS, KEY_DOMAIN_SETTINGS, DomainSettings.class);
        }
        return domainSettings;
    }

    /** The server's version, null until the domain settings are fetched. */
    public String getServerVersion() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.version;
    }

    /** A domain env setting (key compared ignoring case), null when unset. */
    public String getEnvSettingValueOrNull(String key) {
        DomainSettings settings = getDomainSettings();
        if (settings == null || settings.envsSettings == null) {
            return null;
        }
        for (DomainEnvSetting env : settings.envsSettings) {
            if (env != null && env.mKey != null && env.mKey.equalsIgnoreCase(key)) {
                return env.mValue;
            }
        }
        return null;
    }

    /** Whether the server takes device-signed, encrypted (v2) requests: env SECRET_V2_API_ENABLED "1". */
    /** The invite screen's phone rule (env INVITE_PHONE_REGEX), "" when unset: any phone passes. */
    public String getInvitePhoneRegex() {
        return getEnvSettingValue("INVITE_PHONE_REGEX");
    }

    /** The invite screen's email rule (env INVITE_EMAIL_REGEX), "" when unset: any email passes. */
    public String getInviteEmailRegex() {
        return getEnvSettingValue("INVITE_EMAIL_REGEX");
    }

    /** How the X5 core is checked (env X5_CORE_CHECK_STRATEGY: FORCED_RESET or SIMPLE), null when unset. */
    public String getX5CoreCheckStrategy() {
        return getEnvSettingValueOrNull("X5_CORE_CHECK_STRATEGY");
    }

    /** Whom the X5 check strategy applies to (env X5_CORE_CHECK_STRATEGY_SCOPE, else the older X5_CORE_CHECK_SCOPE). */
    public String getX5CoreCheckStrategyScopeCompatible() {
        String scope = getEnvSettingValueOrNull("X5_CORE_CHECK_STRATEGY_SCOPE");
        return scope != null ? scope : getEnvSettingValueOrNull("X5_CORE_CHECK_SCOPE");
    }

    /** The environment setting's value, "" when unset. */
    /** Whether the favourites show a watermark (env FAVORITE_WATERMARK; "none" hides it), "" when unset. */
    public String handleFavoriteWaterFeater() {
        return getEnvSettingValue("FAVORITE_WATERMARK");
    }

    public String getEnvSettingValue(String key) {
        String value = getEnvSettingValueOrNull(key);
        return value == null ? "" : value;
    }

    public boolean secretV2ApiEnabled() {
        String value = getEnvSettingValueOrNull("SECRET_V2_API_ENABLED");
        return value != null && "1".equals(value.trim());
    }

    /**
     * Fetches the configured domain's settings from the API server and keeps them; false when the
     * server could not be asked or gave none (the kept ones stay).
     */
    public boolean requestDomainSettingsSync(Context context) {
        HttpResult httpResult = DynamicPropertiesSyncNetService.getInstance()
                .getDomainSettings(context, AppUtil.getPackageName(context), AtworkConfig.API_URL, AtworkConfig.DOMAIN_ID);
        GlobalSettings settings = httpResult.isNetSuccess()
                ? NetGsonHelper.fromNetJson(NetWorkHttpResultHelper.getResultText(httpResult.result), GlobalSettings.class) : null;
        if (settings == null || settings.domainSettings == null) {
            return false;
        }
        updateDomainSettings(context, settings.domainSettings);
        return true;
    }

    public boolean getReceiveImageEnabled() {
        DomainSettings settings = getDomainSettings();
        return settings == null || settings.receiveImageEnabled;
    }

    public boolean getSendImageEnabled() {
        DomainSettings settings = getDomainSettings();
        return settings == null || settings.sendImageEnabled;
    }

    public List<FilePermissionSetting> getFilePermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.filePermission;
    }

    public List<FilePermissionSetting> getFileUploadPermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.fileUploadPermission;
    }

    public List<FilePermissionSetting> getFileDownloadPermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.fileDownloadPermission;
    }

    public List<FilePermissionSetting> getFilePreviewPermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.filePreviewPermission;
    }

    public List<FilePermissionSetting> getSendImagePermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.sendImagePermission;
    }

    public List<FilePermissionSetting> getReceiveImagePermission() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.receiveImagePermission;
    }

    private SecuritySettings securitySettings() {
        DomainSettings settings = getDomainSettings();
        return settings == null ? null : settings.securitySettings;
    }

    /** Whether the domain has an SMS channel; null when not known. */
    public Boolean isSmsChannelConfigured() {
        SecuritySettings security = securitySettings();
        return security == null ? null : security.getSmsChannelConfigured();
    }

    /** Whether the domain has a mail server; null when not known. */
    public Boolean isEmailChannelConfigured() {
        SecuritySettings security = securitySettings();
        return security == null ? null : security.getEmailSmtpConfigured();
    }

    public boolean isOpenRegistration() {
        SecuritySettings security = securitySettings();
        return security != null && security.getOpenRegistration();
    }

    /** Whether users may log in with an SMS code. */
    public boolean isOpenSmsCheckOut() {
        SecuritySettings security = securitySettings();
        return security != null && security.getSmsCheckOut();
    }

    /** Whether a new user may apply for an organisation of their own at registration (env ORG_APPLY_ENABLED "1"). */
    public boolean handleOrgApplyFeature() {
        return "1".equals(getEnvSettingValueOrNull("ORG_APPLY_ENABLED"));
    }

    /** The patterns a new password must fully match one of; none before the settings are known. */
    public List<String> handlePasswordRegex() {
        DomainSettings settings = getDomainSettings();
        if (settings == null || settings.passwordSettings == null || settings.passwordSettings.regex == null) {
            return new ArrayList<>();
        }
        return settings.passwordSettings.regex;
    }

    /** The domain's password strength; MIDDLE when not known. */
    public PasswordStrength handlePasswordStrength() {
        DomainSettings settings = getDomainSettings();
        if (settings == null || settings.passwordSettings == null || settings.passwordSettings.strength == null) {
            return PasswordStrength.MIDDLE;
        }
        try {
            return PasswordStrength.valueOf(settings.passwordSettings.strength.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return PasswordStrength.MIDDLE;
        }
    }

    /** How the domain uses biometric protection; DISABLED when not known. */
    public CommonUsingSetting handleBiometricAuthenticationSetting() {
        DomainSettings settings = getDomainSettings();
        if (settings == null || settings.biometricAuthenticationSettings == null || settings.biometricAuthenticationSettings.setting == null) {
            return CommonUsingSetting.DISABLED;
        }
        try {
            return CommonUsingSetting.valueOf(settings.biometricAuthenticationSettings.setting.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return CommonUsingSetting.DISABLED;
        }
    }

    /** Whether the lite edition's domain turned this feature off (env FEATURE_CONTROL_DISABLED, comma-separated names, any case). */
    public boolean isFeatureControlDisabled(String feature) {
        String value = getEnvSettingValueOrNull("FEATURE_CONTROL_DISABLED");
        if (value == null || feature == null) {
            return false;
        }
        for (String name : value.split(",")) {
            if (name.trim().equalsIgnoreCase(feature)) {
                return true;
            }
        }
        return false;
    }

    /** How many files a bing carries at most (env BING_MAX_ATTACHMENTS, 9 when not set). */
    /** The earliest delivery time of messages a chat may pull from the server (MESSAGE_PULL_LATEST_TIME), -1 for no limit. */
    public long getMessagePullLatestTime() {
        try {
            String value = getEnvSettingValueOrNull("MESSAGE_PULL_LATEST_TIME");
            return value == null || value.isEmpty() ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public int getBingMaxAttachments() {
        return envInt("BING_MAX_ATTACHMENTS", 9);
    }

    /** How many links a bing carries at most (env BING_MAX_HYPERLINKS, 5 when not set). */
    public int getBingMaxHyperlinks() {
        return envInt("BING_MAX_HYPERLINKS", 5);
    }

    /** How many days ahead a bing may be sent later (env BING_MAX_TRIGGER_DAY, 30 when not set). */
    public int getBingMaxTriggerDay() {
        return envInt("BING_MAX_TRIGGER_DAY", 30);
    }

    private int envInt(String key, int fallback) {
        try {
            return Integer.parseInt(getEnvSettingValueOrNull(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The screens that show the domain's floating shortcut (env FLOAT_VIEW_ATTACHMENT, e.g. "main"), "" when none. */
    public String getFloatViewAttachment() {
        String value = getEnvSettingValueOrNull("FLOAT_VIEW_ATTACHMENT");
        return value == null ? "" : value;
    }

    /** The floating shortcut's icon on that screen (env FLOAT_VIEW_ICON_<SCREEN>): an image URL or "local://name". */
    public String getFloatViewIcon(String attachment) {
        return getEnvSettingValueOrNull("FLOAT_VIEW_ICON_" + attachment);
    }

    /** Where the floating shortcut on that screen leads (env FLOAT_VIEW_ROUTE_URL_<SCREEN>): a web or app route URL. */
    public String getFloatViewRouteUrl(String attachment) {
        return getEnvSettingValueOrNull("FLOAT_VIEW_ROUTE_URL_" + attachment);
    }

    /** Whether the domain offers the file assistant (the user's own devices), env FILE_ASSISTANT_ENABLED "1" or "true". */
    public boolean handleFileAssistantEnable() {
        String value = getEnvSettingValueOrNull("FILE_ASSISTANT_ENABLED");
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    /** Whom anonymous chat is for (env SECRET_CHAT_SCOPES, comma-separated scope ids naming "allow" or "deny"); empty: everyone. */
    public List<String> getSecretChatScopes() {
        List<String> scopes = new java.util.ArrayList<>();
        for (String scope : getEnvSettingValue("SECRET_CHAT_SCOPES").split(",")) {
            if (!scope.trim().isEmpty()) {
                scopes.add(scope.trim());
            }
        }
        return scopes;
    }

    /** Whether a chat's files and pictures may be forwarded (env CHAT_FILE_TRANSFER_ENABLED; on unless "0" or "false"). */
    public boolean handleChatFileTransferEnabled() {
        return !isEnvOff("CHAT_FILE_TRANSFER_ENABLED");
    }

    /** Whether a chat's files and pictures may be saved to the phone (env CHAT_FILE_DOWNLOAD_ENABLED; on unless "0" or "false"). */
    public boolean handleChatFileDownloadEnabled() {
        return !isEnvOff("CHAT_FILE_DOWNLOAD_ENABLED");
    }

    /** Whether a chat's files may be saved to the docs centre (env SAVE_TO_DOC_CENTER_ENABLED; on unless "0" or "false"). */
    public boolean needSaveToDocCenter() {
        return !isEnvOff("SAVE_TO_DOC_CENTER_ENABLED");
    }

    private boolean isEnvOff(String key) {
        String value = getEnvSettingValueOrNull(key);
        return value != null && ("0".equals(value.trim()) || "false".equalsIgnoreCase(value.trim()));
    }

    private boolean isEnvOn(String key) {
        String value = getEnvSettingValueOrNull(key);
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    /** Whether users may create an organisation of their own (env ORG_CREATE_ENABLED "1" or "true"). */
    public boolean handleOrgCreatePermission() {
        return isEnvOn("ORG_CREATE_ENABLED");
    }

    /** Whether the domain offers the voice assistant (env VOICE_ASSISTANT_ENABLED). */
    public boolean voiceAssistantEnabledEnable() {
        return isEnvOn("VOICE_ASSISTANT_ENABLED");
    }

    /** Whether the domain runs the latest docs centre (env LATEST_DOC_CENTER_ENABLED): its addresses differ. */
    public boolean lastestDocCenterEnabled() {
        return isEnvOn("LATEST_DOC_CENTER_ENABLED");
    }

    /** Whether anonymous messages are allowed at all (env ANONYMITY_MSG_ENABLED). */
    public boolean anonymityMsgEnabled() {
        return isEnvOn("ANONYMITY_MSG_ENABLED");
    }

    /** Whether anonymous chats are offered (env ANONYMITY_CHAT_ENABLED). */
    public boolean isAnonymityChatEnabled() {
        return isEnvOn("ANONYMITY_CHAT_ENABLED");
    }

    /** Whether the member lists show who is online (env USER_ONLINE_FEATURE_ENABLED). */
    public boolean handleUserOnlineFeature() {
        return isEnvOn("USER_ONLINE_FEATURE_ENABLED");
    }

    private boolean isInEnvList(String key, String feature) {
        String value = getEnvSettingValueOrNull(key);
        if (value == null || feature == null) {
            return false;
        }
        for (String name : value.split(",")) {
            if (name.trim().equalsIgnoreCase(feature)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the domain shows this feature under its feature control (env FEATURE_CONTROL_ENABLED, comma-separated names). */
    public boolean isFeatureControlEnabled(String feature) {
        return isInEnvList("FEATURE_CONTROL_ENABLED", feature);
    }

    /** Whether the feature is one of the paid edition's (env FEATURE_CLIENT_APP_CONTROL, comma-separated names): free builds show the edition tip. */
    public boolean isFeatureClientAppControlEnabled(String feature) {
        return isInEnvList("FEATURE_CLIENT_APP_CONTROL", feature);
    }

    /** The domain's docs centre is off (env VOLUME_DISABLED "1"): a discussion's files are in its dropbox. */
    public boolean disableVolume() {
        return "1".equals(getEnvSettingValue("VOLUME_DISABLED").trim());
    }

    /** Who may turn a discussion's watermark on (env DISCUSSION_WATERMARK: "customer" for its owner), "" when unset. */
    public String handleDiscussionWatermarkFeature() {
        return getEnvSettingValue("DISCUSSION_WATERMARK");
    }

    /** Chats may be synced to WeChat (env WECHAT_MESSAGE_SYNC "1"). */
    public boolean syncWeChatMessageFeature() {
        return "1".equals(getEnvSettingValue("WECHAT_MESSAGE_SYNC").trim());
    }
}
