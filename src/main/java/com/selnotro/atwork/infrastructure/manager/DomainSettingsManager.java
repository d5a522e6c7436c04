package com.selnotro.atwork.infrastructure.manager;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainEnvSetting;
import com.selnotro.atwork.infrastructure.model.setting.remote.domain.DomainSettings;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;
import com.w6s.W6sKt;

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
    /** The environment setting's value, "" when unset. */
    public String getEnvSettingValue(String key) {
        String value = getEnvSettingValueOrNull(key);
        return value == null ? "" : value;
    }

    public boolean secretV2ApiEnabled() {
        String value = getEnvSettingValueOrNull("SECRET_V2_API_ENABLED");
        return value != null && "1".equals(value.trim());
    }
}
